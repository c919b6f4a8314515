/*
 * Adds one Boolean status to the shared id, key and site. Unlike the other setting DTOs, its
 * factory is fromPO and takes a DisasterModePO, with the copy done by BeanUtil.copyToNewInstance.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.DisasterModePO;

import lombok.ToString;

/**
 * Backup DTO of site setting "disasterMode".
 */
@ToString(callSuper = true)
public class DisasterModeBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * Boxed, so an unset status stays null rather than false.
     */
    private Boolean status;

    public static DisasterModeBackupDTO fromPO(DisasterModePO setting) {
        return BeanUtil.copyToNewInstance(setting, DisasterModeBackupDTO.class);
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
