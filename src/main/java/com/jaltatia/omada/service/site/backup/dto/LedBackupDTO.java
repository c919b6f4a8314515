/*
 * Holds the LED on/off setting of a site for backup and fills it from the stored LED setting
 * entity.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "led".
 */
@ToString(callSuper = true)
public class LedBackupDTO extends AbstractSiteSettingBackupDTO {
    private Boolean enable;

    /**
     * BeanUtil copies the setting's properties into a new instance, so the enable value only
     * arrives if the entity exposes a property of that name.
     */
    public static LedBackupDTO fromDO(LedSettingDO setting) {
        return BeanUtil.copyToNewInstance(setting, LedBackupDTO.class);
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
