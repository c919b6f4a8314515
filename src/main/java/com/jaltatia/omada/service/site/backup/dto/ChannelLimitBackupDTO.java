/*
 * Adds one Boolean flag to the shared id, key and site. fromDO copies a ChannelLimitSettingDO into
 * a fresh instance through BeanUtil.copyToNewInstance.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "channelLimit".
 */
@ToString(callSuper = true)
public class ChannelLimitBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * Boxed, so a missing flag stays null rather than false.
     */
    private Boolean enable;

    public static ChannelLimitBackupDTO fromDO(ChannelLimitSettingDO setting) {
        return BeanUtil.copyToNewInstance(setting, ChannelLimitBackupDTO.class);
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
