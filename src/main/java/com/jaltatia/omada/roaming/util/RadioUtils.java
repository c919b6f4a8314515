/*
 * Static helpers that turn radio description strings into integer codes and check an AP's roaming
 * capability against the real-time device cache.
 */
package com.jaltatia.omada.roaming.util;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;

public class RadioUtils {

    private RadioUtils() {}


    /**
     * Returns false for an empty MAC, an unknown device or a disconnected AP; otherwise the
     * capability checker decides from the device's misc data.
     */
    public static boolean isRoamingCapable(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return false;
        }

        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (null == ap || !ap.isConnected()) {
            return false;
        }

        return ApCapabilityChecker.supportsRoaming(ap.getDeviceMisc());
    }

    public static Integer parseBandwidth(String bandwidth) {
        if (bandwidth == null) {
            return null;
        }

        // Wider widths are tested first, so a string such as 20/40MHz yields the 40MHz code, 1.
        // Null input returns null.
        if (bandwidth.contains(BandWidth.BW_160MHZ.label)) {
            return BandWidth.BW_160MHZ.value;
        } else if (bandwidth.contains(BandWidth.BW_80MHZ.label)) {
            return BandWidth.BW_80MHZ.value;
        } else if (bandwidth.contains(BandWidth.BW_40MHZ.label)) {
            return BandWidth.BW_40MHZ.value;
        } else if (bandwidth.contains(BandWidth.BW_20MHZ.label)) {
            return BandWidth.BW_20MHZ.value;
        } else {
            return BandWidth.BW_OTHERS.value;
        }
    }

    public static Integer parseRadioMode(String radioMode) {
        if (radioMode == null) {
            return null;
        }

        // ax is tested before ac and n. Because n is a single letter, any string containing it,
        // such as 11b/g/n, maps to 0.
        if (radioMode.contains(RadioMode.RM_11AX.label)) {
            return RadioMode.RM_11AX.value;
        } else if (radioMode.contains(RadioMode.RM_11AC.label)) {
            return RadioMode.RM_11AC.value;
        } else if (radioMode.contains(RadioMode.RM_11N.label)) {
            return RadioMode.RM_11N.value;
        } else {
            return RadioMode.RM_OTHERS.value;
        }
    }

    public static Integer parseNumericPart(String str) {
        if (str == null) {
            return 0;
        }

        // Strips letter runs together with an optional dot and digit before them, so 5.5GHz
        // becomes 5 and 20MHz becomes 20. Any other leftover non-digit makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(str.replaceAll("(\\.[0-9])?[A-Za-z]+", ""));
    }

}
