/*
 * Backup copy of a simple-password portal setting that holds only its password. fromDO creates a
 * new instance and copies the value from the setting through BeanUtil.copyToNewInstance.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SimplePasswordSettingPO;

/**
 * <p>
 * 简单密码认证的备份DTO
 * </p>
 */
public class SimplePasswordBackupDO {

    /**
     * Plain text: the setting's getter decodes it when copied here, and its setter encodes it
     * again on restore.
     */
    private String password;

    /**
     * The setting's other values have no field here, so the password is the only thing this copy
     * carries.
     */
    public static SimplePasswordBackupDO fromDO(SimplePasswordSettingPO setting) {
        return BeanUtil.copyToNewInstance(setting, SimplePasswordBackupDO.class);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // The password is replaced by a fixed mask, so printing the object shows neither the
        // password nor its length.
        return "SimplePasswordBackupDO(password=" + "******" + ")";
    }
}
