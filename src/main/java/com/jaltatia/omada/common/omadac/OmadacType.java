package com.jaltatia.omada.common.omadac;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.SystemUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmadacType {

    private static final Logger logger = LoggerFactory.getLogger(OmadacType.class);

    /**
     * The type is resolved once, during class initialization, and never changes afterwards.
     */
    private static final OmadacTypeEnum current = loadType();

    /**
     * These lists are fixed-size, so add or remove throws.
     */
    public static final List<OmadacTypeEnum> supportedTypes = Arrays.asList(
            OmadacTypeEnum.LOCAL_OMADAC_WIN,
            OmadacTypeEnum.LOCAL_OMADAC_LINUX,
            OmadacTypeEnum.OC200_V1,
            OmadacTypeEnum.OC300_V1,
            OmadacTypeEnum.CLOUD_BASE
    );

    public static final List<OmadacTypeEnum> hardwareTypes = Arrays.asList(
            OmadacTypeEnum.OC200_V1,
            OmadacTypeEnum.OC300_V1
    );

    public static final List<OmadacTypeEnum> cloudTypes = Arrays.asList(
            OmadacTypeEnum.CLOUD_BASE
    );

    /**
     * Types that keep RF planning schedules and history: none, this program holds neither (so no
     * backup covers them).
     */
    public static final List<OmadacTypeEnum> RF_PLANNING_TYPES = Arrays.asList();

    public static final List<OmadacTypeEnum> LICENSE_MANAGEMENT_TYPES = cloudTypes;

    /**
     * Set once the controller mode has been initialized (quick setup); until then it is false.
     */
    private static volatile boolean modeInitialized = false;

    public static OmadacTypeEnum getCurrent() {
        return current;
    }

    public static boolean isOc300() {
        return current.equals(OmadacTypeEnum.OC300_V1);
    }

    public static boolean isLinux() {
        return current.equals(OmadacTypeEnum.LOCAL_OMADAC_LINUX);
    }

    public static boolean isWindows() {
        return current.equals(OmadacTypeEnum.LOCAL_OMADAC_WIN);
    }

    private static OmadacTypeEnum loadType() throws NullPointerException {
        // A missing file or an unrecognized omadac.type falls back to the OS-based default. The
        // local types never come from the config value itself.
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        if (null == config) {
            logger.error("Failed to load {}", "omada.properties");
            return defaultType();
        }

        String omadacType = config.getValue("omadac.type");
        logger.debug("omadacType is {}", omadacType);

        // Matching is exact and case-sensitive, and a null value matches none of these.
        if (Objects.equals("cloudbase", omadacType)) {
            return OmadacTypeEnum.CLOUD_BASE;
        }
        if (Objects.equals("oc200V1", omadacType)) {
            return OmadacTypeEnum.OC200_V1;
        }
        if (Objects.equals("oc300V1", omadacType)) {
            return OmadacTypeEnum.OC300_V1;
        }

        return defaultType();
    }

    public static OmadacTypeEnum defaultType() throws NullPointerException {
        // Linux gives LOCAL_OMADAC_LINUX, and every other OS gives LOCAL_OMADAC_WIN.
        if (SystemUtil.isLinux()) {
            return OmadacTypeEnum.LOCAL_OMADAC_LINUX;
        }
        return OmadacTypeEnum.LOCAL_OMADAC_WIN;
    }

    /**
     * This is true for CLOUD_BASE as well as the two local types.
     */
    public static boolean isSoftware() {
        return current.isSoftware();
    }

    public static boolean isHardware() {
        return current.isHardware();
    }

    public static boolean isCloudBase() {
        return Objects.equals(OmadacTypeEnum.CLOUD_BASE, current);
    }

    /**
     * This is true for the two OS-based local types only, never for CLOUD_BASE.
     */
    public static boolean isLocal() {
        return Objects.equals(OmadacTypeEnum.LOCAL_OMADAC_WIN, current) || Objects.equals(OmadacTypeEnum.LOCAL_OMADAC_LINUX, current);
    }

    /**
     * True when running as one of the supported controller types, as opposed to a tool that only
     * shares this code.
     */
    public static boolean isOmadaController() {
        return supportedTypes.contains(current);
    }

    /**
     * Read from omada.properties key cloud.tcp.keepalive; on when the file or the key is missing.
     */
    public static boolean isTcpKeepAlive() {
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        if (null == config || null == config.getValue("cloud.tcp.keepalive")) {
            return true;
        }
        return config.getBoolean("cloud.tcp.keepalive");
    }

    public static boolean isModeInitialized() {
        return modeInitialized;
    }

    public static void setModeInitialized(boolean modeInitialized) {
        OmadacType.modeInitialized = modeInitialized;
    }

    /**
     * Hardware controllers hold file storage to a fixed size.
     */
    public static boolean isGridFsSizeLimited() {
        return isHardware();
    }

    /**
     * The cloud-based controller only warns when file storage reaches the size limit.
     */
    public static boolean isGridFsSizeWarned() {
        return isCloudBase();
    }

    /**
     * The log level of a cloud-based controller is managed by the platform, not switched here.
     */
    public static boolean isLogLevelSwitchable() {
        return !isCloudBase();
    }

    /**
     * Default free-authentication policies (the allowed portal hosts) are created on the
     * cloud-based controller.
     */
    public static boolean isDefaultFreeAuthSupported() {
        return isCloudBase();
    }

    /**
     * Other names used by callers for the checks above.
     */
    public static boolean isDeviceNoticeEnabled() {
        return isCloudBase();
    }

    public static boolean isLicenseSupported() {
        return isCloudBase();
    }

    public static boolean isAutoBackupUnsupported() {
        return isHardware();
    }

    public static boolean requiresRetentionCheck() {
        return isHardware();
    }

    public static boolean isStandalone() {
        return isLocal();
    }

    public static String getTypeName() {
        // Both local types return "Local Controller", so the name alone cannot tell the OS apart.
        return current.getName();
    }

    @KeepClass
    public enum OmadacTypeEnum {

        /**
         * The values group by family: 0 and 1 are local, 10 and 11 are hardware, and 20 is cloud.
         */
        LOCAL_OMADAC_WIN(ControllerCategory.SOFTWARE, "Local Controller", 0),
        LOCAL_OMADAC_LINUX(ControllerCategory.SOFTWARE, "Local Controller", 1),
        OC200_V1(ControllerCategory.HARDWARE, "OC200 v1", 10),
        OC300_V1(ControllerCategory.HARDWARE, "OC300 v1", 11),
        CLOUD_BASE(ControllerCategory.SOFTWARE, "Cloud Based Controller", 20),

        ;

        private ControllerCategory category;
        private String name;
        private int value;

        private OmadacTypeEnum(ControllerCategory category, String name, int value) {
            this.category = category;
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return this.name;
        }

        public boolean isSoftware() {
            return ControllerCategory.SOFTWARE.equals(this.category);
        }

        public boolean isHardware() {
            return ControllerCategory.HARDWARE.equals(this.category);
        }

        public int getValue() {
            return this.value;
        }
    }
}
