/*
 * Classifies a device's protocol version against a minimum for its device type, after a model
 * check for that type. Each check*Compatibility method first asks ApModelChecker about the model
 * and returns DEVICE_NOT_COMPATIBLE if it refuses. Otherwise it delegates to the matching
 * check*Version, which reads the minimum from the instance held by CompatibilityCheckerHolder and
 * passes it to compareVersion. The minimums are instance fields, so they are parsed once, when
 * that instance is created.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import static com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel.COMPATIBLE;
import static com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel.DEVICE_NOT_COMPATIBLE;
import static com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel.HIGH_MAJOR_VER;
import static com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel.HIGH_MINOR_VER;
import static com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel.LOW_MAJOR_VER;
import static com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel.LOW_MINOR_VER;

import com.jaltatia.omada.device.message.header.EcspVersion;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompatibilityChecker {


    private static final Logger LOGGER = LoggerFactory.getLogger(CompatibilityChecker.class);


    /**
     * Package-private so that CompatibilityCheckerHolder can build the shared instance.
     */
    CompatibilityChecker() {
    }


    public static CompatibilityChecker getInstance() {
        return CompatibilityCheckerHolder.INSTANCE;
    }

    /**
     * Parsed with parseFitEcspVer, while device versions go through parseFatEcspVer in
     * compareVersion; only indices 0 and 1 of this array are ever compared.
     */
    private final int[] apMinVersion = EcspVersion.parseFitEcspVer("1.3.0");
    private final int[] switchMinVersion = EcspVersion.parseFitEcspVer("1.2.0");
    private final int[] gatewayMinVersion = EcspVersion.parseFitEcspVer("1.2.0");

    public static CompatibilityLevel checkApCompatibility(String model, String modelVersion, String version) {
        if (!ApModelChecker.isCompatible(model, modelVersion)) {
            LOGGER.warn("firmware {} {} not compatible", model, modelVersion);
            return DEVICE_NOT_COMPATIBLE;
        }

        return checkApVersion(version);
    }

    public static CompatibilityLevel checkApVersion(String version) {
        int[] apMinVersion = getInstance().apMinVersion;
        return compareVersion(version, apMinVersion);
    }

    public static CompatibilityLevel checkSwitchCompatibility(String model, String modelVersion, String version) {
        if (!ApModelChecker.isSwitchCompatible(model, modelVersion)) {
            LOGGER.warn("firmware {} {} not compatible", model, modelVersion);
            return DEVICE_NOT_COMPATIBLE;
        }

        return checkSwitchVersion(version);
    }

    public static CompatibilityLevel checkSwitchVersion(String version) {
        int[] switchMinVersion = getInstance().switchMinVersion;
        return compareVersion(version, switchMinVersion);
    }

    public static CompatibilityLevel checkGatewayCompatibility(String model, String modelVersion, String version) {
        if (!ApModelChecker.isGatewayCompatible(model, modelVersion)) {
            LOGGER.warn("firmware {} {} not compatible", model, modelVersion);
            return DEVICE_NOT_COMPATIBLE;
        }

        return checkGatewayVersion(version);
    }

    public static CompatibilityLevel checkGatewayVersion(String version) {
        int[] gatewayMinVersion = getInstance().gatewayMinVersion;
        return compareVersion(version, gatewayMinVersion);
    }


    // Compares the major and minor parts of the device's version with the controller's supported version.
    private static CompatibilityLevel compareVersion(String version, int[] minVersion) {
        // Both directions are flagged. Take a minimum whose first two parts are 1 and 3: a device
        // parsed to 1 and 3 is COMPATIBLE, 1 and 2 gives LOW_MINOR_VER and 1 and 4 gives
        // HIGH_MINOR_VER. A major part of 0 gives LOW_MAJOR_VER and 2 gives HIGH_MAJOR_VER,
        // whatever the minor part; any later parts are ignored.
        int[] fatEcspVer = EcspVersion.parseFatEcspVer(version);
        if (fatEcspVer[0] == minVersion[0]) {
            if (fatEcspVer[1] == minVersion[1]) {
                return COMPATIBLE;
            } else if (fatEcspVer[1] < minVersion[1]) {
                // These warnings log only the minimum, not the device's version.
                LOGGER.warn("LOW_MINOR_VER: {}", ArrayUtils.toString(minVersion));
                return LOW_MINOR_VER;
            } else {
                LOGGER.warn("HIGH_MINOR_VER: {}", ArrayUtils.toString(minVersion));
                return HIGH_MINOR_VER;
            }
        } else if (fatEcspVer[0] < minVersion[0]) {
            LOGGER.warn("LOW_MAJOR_VER: {}", ArrayUtils.toString(minVersion));
            return LOW_MAJOR_VER;
        } else {
            LOGGER.warn("HIGH_MAJOR_VER: {}", ArrayUtils.toString(minVersion));
            return HIGH_MAJOR_VER;
        }
    }
}
