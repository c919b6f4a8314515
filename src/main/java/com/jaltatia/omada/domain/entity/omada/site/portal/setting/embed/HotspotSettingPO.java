/*
 * Stores which hotspot types are enabled, as a list of integer codes in an embedded MongoDB
 * object.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.mongodb.core.mapping.Field;

public class HotspotSettingPO {
    @Field("enabled_types")
    private List<Integer> enabledTypes;

    /**
     * Starts with an empty mutable list rather than null, so callers can add types or iterate
     * without a null check, though setEnabledTypes can still replace it with null.
     */
    public static HotspotSettingPO defaultSetting() {
        HotspotSettingPO settingPO = new HotspotSettingPO();
        settingPO.setEnabledTypes(new ArrayList<>());
        return settingPO;
    }

    public List<Integer> getEnabledTypes() {
        return enabledTypes;
    }

    public void setEnabledTypes(List<Integer> enabledTypes) {
        this.enabledTypes = enabledTypes;
    }

    @Override
    public String toString() {
        return "HotspotSettingPO(enabledTypes=" + this.getEnabledTypes() + ")";
    }
}
