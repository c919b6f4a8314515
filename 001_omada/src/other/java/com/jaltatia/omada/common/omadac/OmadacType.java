/*
 * Resolves once, at class initialization, which kind of controller this process runs as, and
 * answers static queries from that value. The kind comes from the omadac.type key in the
 * properties file loaded through ConfigLoader. If the file cannot be loaded or the key holds no
 * recognized value, it falls back to a local kind chosen by operating system. Every query reads
 * the same final field, so the answer stays fixed for the life of the class.
 */
package com.jaltatia.omada.common.omadac;

import com.jaltatia.omada.common.omadac.a.Configuration;
import com.jaltatia.omada.common.omadac.a.ConfigLoader;
import com.jaltatia.omada.common.util.OsUtils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.jaltatia.omada.common.omadac.OmadacTypeEnum.CLOUD_BASE;
import static com.jaltatia.omada.common.omadac.OmadacTypeEnum.LOCAL_OMADAC_LINUX;
import static com.jaltatia.omada.common.omadac.OmadacTypeEnum.LOCAL_OMADAC_WIN;
import static com.jaltatia.omada.common.omadac.OmadacTypeEnum.OC200_V1;
import static com.jaltatia.omada.common.omadac.OmadacTypeEnum.OC300_V1;
import static com.jaltatia.omada.common.omadac.a.ConfigKeys.OMADAC_TYPE_KEY;
import static com.jaltatia.omada.common.omadac.a.ConfigKeys.PROPERTIES_FILE;

public class OmadacType {

    private static final Logger logger = LoggerFactory.getLogger(OmadacType.class);

    /**
     * Set when the class is first touched, for example by PortConfig's static fields, so the
     * properties file must be reachable by then.
     */
    private static final OmadacTypeEnum omadacType = loadOmadacType();

    public static OmadacTypeEnum getOmadacType() {
        return omadacType;
    }

    public static boolean isOc300V1() {
        return omadacType.equals(OC300_V1);
    }

    public static boolean isLocalOmadacLinux() {
        return omadacType.equals(LOCAL_OMADAC_LINUX);
    }

    private static OmadacTypeEnum loadOmadacType() throws NullPointerException {
        Configuration c = ConfigLoader.load(PROPERTIES_FILE);
        if (null == c) {
            logger.error("Failed to load {}", PROPERTIES_FILE);
            return detectLocalType();
        }
        String omadacTypeStr = c.getProperty(OMADAC_TYPE_KEY);
        logger.debug("omadacType is {}", omadacTypeStr);
        // Matching is exact and case-sensitive. A missing key gives null, which matches nothing
        // and goes to local detection, and so does "CloudBase".
        if (Objects.equals("cloudbase", omadacTypeStr)) {
            return CLOUD_BASE;
        } else if (Objects.equals("oc200V1", omadacTypeStr)) {
            return OC200_V1;
        } else if (Objects.equals("oc300V1", omadacTypeStr)) {
            return OC300_V1;
        } else {
            return detectLocalType();
        }
    }

    public static OmadacTypeEnum detectLocalType() throws NullPointerException {
        // Any system not reported as Linux is treated as the Windows local kind.
        if (OsUtils.isLinux()) {
            return LOCAL_OMADAC_LINUX;
        }
        return LOCAL_OMADAC_WIN;
    }

    public static boolean isSoftwareType() {
        return omadacType.isSoftware();
    }

    public static boolean isHardwareType() {
        return omadacType.isHardware();
    }

    public static boolean isCloudBase() {
        return Objects.equals(CLOUD_BASE, omadacType);
    }

    public static boolean isLocalOmadac() {
        return Objects.equals(LOCAL_OMADAC_WIN, omadacType) || Objects.equals(LOCAL_OMADAC_LINUX, omadacType);
    }

    public static String getTypeName() {
        return omadacType.getName();
    }

}
