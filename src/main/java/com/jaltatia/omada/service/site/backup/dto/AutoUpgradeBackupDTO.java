/*
 * Adds one Boolean flag to the shared id, key and site. fromDO copies an AutoUpgradeSettingDO into
 * a new instance through BeanUtil.copyToNewInstance.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "autoUpgrade".
 */
@ToString(callSuper = true)
public class AutoUpgradeBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * Boxed, so an absent value stays null rather than false.
     */
    private Boolean enable;

    public static AutoUpgradeBackupDTO fromDO(AutoUpgradeSettingDO setting) {
        return BeanUtil.copyToNewInstance(setting, AutoUpgradeBackupDTO.class);
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
