/*
 * Tests a hardware model string for exact, case-sensitive equality with the names of specific
 * SupportModel constants; a null model string throws NullPointerException because equals is called
 * on it.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.device.model.SupportModel;

public class DeviceModelUtil {
    private DeviceModelUtil() {
    }

    public static boolean isNotEap110Or120(String deviceHwModel) {
        return !(deviceHwModel.equals(SupportModel.EAP110.name()) ||
                deviceHwModel.equals(SupportModel.EAP120.name()));
    }

    public static boolean isEap320Or330(String deviceHwModel) {
        return deviceHwModel.equals(SupportModel.EAP320.name()) ||
                deviceHwModel.equals(SupportModel.EAP330.name());
    }

    public static boolean isEap330(String deviceHwModel) {
        return deviceHwModel.equals(SupportModel.EAP330.name());
    }

}
