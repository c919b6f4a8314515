/*
 * Holds one HwcIpSettingBO in a static field shared by every caller; the class cannot be
 * instantiated, and each setter call replaces the value that all later getters see.
 */
package com.jaltatia.omada.backup.bo;

import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;

public final class HwcNetworkBO {

    private static HwcIpSettingBO hwcIpSettingBO;

    public static HwcIpSettingBO getHwcIpSettingBO() {
        return hwcIpSettingBO;
    }

    public static void setHwcIpSettingBO(HwcIpSettingBO hwcIpSettingBO) {
        HwcNetworkBO.hwcIpSettingBO = hwcIpSettingBO;
    }

    private HwcNetworkBO() {
    }

    @Override
    public String toString() {
        return "HwcNetworkBO()";
    }
}
