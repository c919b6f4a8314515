/*
 * Static capability checks that read nullable flag fields from an access point's misc and
 * capability records and turn them into booleans. When the record itself is absent, some checks
 * fall back to a model-based guess or a fixed default. Numeric flags count as supported when
 * non-zero, and Boolean flags treat null as false.
 */
package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.device.model.SupportModel;
import com.jaltatia.omada.common.util.DeviceModelUtil;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;

public class DeviceManagerUtils {

    /**
     * Throws, so the utility class cannot be instantiated even through reflection.
     */
    private DeviceManagerUtils() {
        throw new IllegalStateException("Illegal create DeviceManagerUtils");
    }

    public static boolean isMeshSupported(ApDeviceMiscDO deviceMisc) {
        // A null record, a null flag, zero or a negative value all mean no mesh support. Unlike
        // the roaming checks, a negative value is not counted as supported.
        if (null == deviceMisc || null == deviceMisc.getSupportMesh() || deviceMisc.getSupportMesh() <= 0) {
            return false;
        }
        return true;
    }

    public static boolean isRoamingSupported(ApDeviceMiscDO deviceMisc) {
        return null != deviceMisc && null != deviceMisc.getSupportRoaming() && 0 != deviceMisc.getSupportRoaming();
    }

    public static boolean isAIRoamingSupported(ApDevCapDO apDevCapDO) {
        return null != apDevCapDO && null != apDevCapDO.getSupportAIRoaming() && 0 != apDevCapDO.getSupportAIRoaming();
    }

    // Without device info, fall back to the model
    public static boolean isSupport5g(ApDeviceMiscDO deviceMisc, String model) {
        // If the record is present but its flag is null, the result is false. The model fallback
        // is used only when the whole record is null.
        if (null != deviceMisc) {
            return deviceMisc.getSupport5g() == null ? false : deviceMisc.getSupport5g();
        }
        return DeviceModelUtil.isNotEap110Or120(model);
    }

    // Without device info, fall back to the model
    public static boolean isSupport11ac(ApDeviceMiscDO deviceMisc, String model) {
        if (null != deviceMisc) {
            return deviceMisc.getSupport11ac() == null ? false : deviceMisc.getSupport11ac();
        }
        return DeviceModelUtil.isEap320Or330(model);
    }

    public static boolean isChannelLimitSupported(ApDeviceMiscDO deviceMisc) {
        if (null != deviceMisc) {
            return deviceMisc.getSupportChannelLimit() == null ? false : deviceMisc.getSupportChannelLimit();
        }
        return false;
    }

    public static Integer getRegionOrDefault(ApDeviceMiscDO deviceMisc) {
        // Returns the record's custom region when it is set, otherwise the fixed code 841.
        return  (null != deviceMisc && null != deviceMisc.getCustomizeRegion())
                ? deviceMisc.getCustomizeRegion()
                : 841;
    }

    public static boolean isLagSupported(ApDeviceMiscDO deviceMisc, String model) {
        if (null != deviceMisc){
            return deviceMisc.getSupportLag() == null ? false : deviceMisc.getSupportLag();
        }
        // Without a record, only the exact model name EAP330 counts as supporting LAG.
        return isEap330(model);
    }

    public static boolean isEap330(String model) {
        // The model must be non-null, because equals is called on it.
        if (model.equals(SupportModel.EAP330.name())) {
            return true;
        }
        return false;
    }
}
