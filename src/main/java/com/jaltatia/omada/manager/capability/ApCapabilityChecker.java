/*
 * Static capability checks, each of which delegates to a single DeviceManagerUtils call. Several
 * names share one call, so they always agree: both extended checks use the 802.11ac test, and four
 * roaming names use isRoamingSupported. Changing one of those helpers changes every alias at once.
 */
package com.jaltatia.omada.manager.capability;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.manager.support.DeviceManagerUtils;

/**
 * What an AP can do, read from the device info it reported (the model when there is none); the
 * work is done by DeviceManagerUtils.
 */
public class ApCapabilityChecker {

    private ApCapabilityChecker() {
    }

    /**
     * deviceMisc and model are passed through unchanged; DeviceManagerUtils decides which one
     * settles the answer.
     */
    public static boolean supports5g(ApDeviceMiscDO deviceMisc, String model) {
        return DeviceManagerUtils.isSupport5g(deviceMisc, model);
    }

    /**
     * 802.11ac radios, which carry the extended channels and widths.
     */
    public static boolean supportExtendedRadio(ApDeviceMiscDO deviceMisc, String model) {
        return DeviceManagerUtils.isSupport11ac(deviceMisc, model);
    }

    public static boolean supportExtendedWidth(ApDeviceMiscDO deviceMisc, String model) {
        // Same check as supportExtendedRadio, so the two results always match.
        return DeviceManagerUtils.isSupport11ac(deviceMisc, model);
    }

    /**
     * Unlike the radio checks, the mesh and roaming checks take no model, so only the reported
     * info can decide them.
     */
    public static boolean supportsMesh(ApDeviceMiscDO deviceMisc) {
        return DeviceManagerUtils.isMeshSupported(deviceMisc);
    }

    public static boolean supportsRoaming(ApDeviceMiscDO deviceMisc) {
        return DeviceManagerUtils.isRoamingSupported(deviceMisc);
    }

    public static boolean supportsRoamingInterval(ApDeviceMiscDO deviceMisc) {
        return DeviceManagerUtils.isRoamingSupported(deviceMisc);
    }

    public static boolean isFastRoamingSupported(ApDeviceMiscDO deviceMisc) {
        return DeviceManagerUtils.isRoamingSupported(deviceMisc);
    }

    /**
     * Whether the AP reports roaming information.
     */
    public static boolean isCapable(ApDeviceMiscDO deviceMisc) {
        return DeviceManagerUtils.isRoamingSupported(deviceMisc);
    }

    /**
     * The only check that reads ApDevCapDO rather than ApDeviceMiscDO, so callers need the
     * capability record.
     */
    public static boolean isAiRoamingSupported(ApDevCapDO devCap) {
        return DeviceManagerUtils.isAIRoamingSupported(devCap);
    }

    /**
     * Region (country code) of the AP; 841 when it reported none.
     */
    public static Integer getCountryCode(ApDeviceMiscDO deviceMisc) {
        // The default is applied inside the helper, not here.
        return DeviceManagerUtils.getRegionOrDefault(deviceMisc);
    }
}
