/*
 * Holds a hotspot setting's enabled type codes for backup; fromDO maps null to null and otherwise
 * builds a new bean.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotSettingPO;

import java.util.ArrayList;
import java.util.List;

public class HotspotBackupDTO {
    private List<Integer> enabledTypes;
    public static HotspotBackupDTO fromDO(HotspotSettingPO setting){
        if(setting==null){
            return null;
        }
        HotspotBackupDTO result = new HotspotBackupDTO();
        // The list is copied into a new ArrayList, so later changes to the setting's list do not
        // reach the backup, and a null list stays null.
        result.setEnabledTypes(setting.getEnabledTypes()==null?null:new ArrayList<>(setting.getEnabledTypes()));
        return result;
    }

    public List<Integer> getEnabledTypes() {
        return enabledTypes;
    }

    public void setEnabledTypes(List<Integer> enabledTypes) {
        this.enabledTypes = enabledTypes;
    }

    @Override
    public String toString() {
        return "HotspotBackupDTO(enabledTypes=" + this.getEnabledTypes() + ")";
    }
}
