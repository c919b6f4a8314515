/*
 * Adds username and password to the shared id, key and site. fromDO copies them from a
 * DeviceAccountSettingDO into a new instance through BeanUtil.copyToNewInstance.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "deviceAccount". It holds the plain username and password: the
 * entity's getters decrypt them when copied here, and its setters encrypt them again on restore.
 */
@ToString(callSuper = true)
public class DeviceAccountBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * Named like the entity's field, because the copy in both directions matches fields by name;
     * renaming either side drops the value.
     */
    private String username;

    private String password;

    public static DeviceAccountBackupDTO fromDO(DeviceAccountSettingDO setting) {
        return BeanUtil.copyToNewInstance(setting, DeviceAccountBackupDTO.class);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
