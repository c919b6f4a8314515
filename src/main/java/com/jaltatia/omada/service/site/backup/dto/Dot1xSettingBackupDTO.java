/*
 * Copies a Dot1xSettingDO into a new backup instance through BeanUtil, then records the linked
 * RADIUS profile by its id rather than as an object. The backup therefore holds a plain reference
 * to the profile.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "dot1x".
 */
@ToString(callSuper = true)
public class Dot1xSettingBackupDTO extends AbstractSiteSettingBackupDTO {
    private Boolean enable;

    /**
     * Holds only the profile's id; fromDO fills it from the setting's nested profile.
     */
    private String radiusProfileId;

    /**
     * Boxed, so modes absent from the source stay null rather than 0.
     */
    private Integer authMode;

    private Integer authType;

    private Boolean vlanAssign;

    private Boolean mab;

    public static Dot1xSettingBackupDTO fromDO(Dot1xSettingDO setting) {
        // The cast relies on BeanUtil returning an instance of the requested class.
        Dot1xSettingBackupDTO backupDTO = (Dot1xSettingBackupDTO) BeanUtil.copyToNewInstance(setting, Dot1xSettingBackupDTO.class);

        // With no profile, radiusProfileId keeps whatever BeanUtil set.
        if (setting.getRadiusProfile() != null) {
            // Overwrites any value BeanUtil copied with the id of the nested profile object.
            backupDTO.setRadiusProfileId(setting.getRadiusProfile().getId());
        }

        return backupDTO;
    }

    public Boolean getEnable() {
        return enable;
    }

    public String getRadiusProfileId() {
        return radiusProfileId;
    }

    public Integer getAuthMode() {
        return authMode;
    }

    public Integer getAuthType() {
        return authType;
    }

    public Boolean getVlanAssign() {
        return vlanAssign;
    }

    public Boolean getMab() {
        return mab;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setRadiusProfileId(String radiusProfileId) {
        this.radiusProfileId = radiusProfileId;
    }

    public void setAuthMode(Integer authMode) {
        this.authMode = authMode;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setVlanAssign(Boolean vlanAssign) {
        this.vlanAssign = vlanAssign;
    }

    public void setMab(Boolean mab) {
        this.mab = mab;
    }
}
