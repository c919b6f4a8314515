package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.NoAuthSettingPO;

/**
 * <p>
 * 无需认证的备份DTO
 * </p>
 */
public class NoAuthBackupDTO {

    private Boolean dailyLimitEnable;

    /**
     * Copies the matching properties by BeanUtil. Only dailyLimitEnable is declared here,
     * so any other field of the setting is left out of the backup.
     */
    public static NoAuthBackupDTO fromDO(NoAuthSettingPO setting) {
        return BeanUtil.copyToNewInstance(setting, NoAuthBackupDTO.class);
    }

    public Boolean getDailyLimitEnable() {
        return dailyLimitEnable;
    }

    public void setDailyLimitEnable(Boolean dailyLimitEnable) {
        this.dailyLimitEnable = dailyLimitEnable;
    }

    @Override
    public String toString() {
        return "NoAuthBackupDTO(dailyLimitEnable=" + this.getDailyLimitEnable() + ")";
    }
}
