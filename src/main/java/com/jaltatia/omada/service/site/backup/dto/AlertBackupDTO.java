/*
 * Converts alert settings in both directions for backup. fromDO copies a setting entity into this
 * DTO, and fromDTO copies a DTO back into a new setting entity, both through BeanUtil.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "alert".
 */
@ToString(callSuper = true)
public class AlertBackupDTO extends AbstractSiteSettingBackupDTO {
    private Boolean enable;

    private Boolean delayEnable;

    /**
     * Boxed like the flags, so an unset delay stays null instead of becoming 0.
     */
    private Integer delay;

    /**
     * The cast assumes BeanUtil returns an instance of the requested class.
     */
    public static AlertBackupDTO fromDO(AlertSettingDO settingDO) {
        return (AlertBackupDTO) BeanUtil.copyToNewInstance(settingDO, AlertBackupDTO.class);
    }

    /**
     * Mirror of fromDO; its cast likewise relies on BeanUtil returning an AlertSettingDO.
     */
    public static AlertSettingDO fromDTO(AlertBackupDTO backupDTO) {
        return (AlertSettingDO) BeanUtil.copyToNewInstance(backupDTO, AlertSettingDO.class);
    }

    public Boolean getEnable() {
        return enable;
    }

    public Boolean getDelayEnable() {
        return delayEnable;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setDelayEnable(Boolean delayEnable) {
        this.delayEnable = delayEnable;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }
}
