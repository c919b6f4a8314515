/*
 * Carries a site's four roaming switches in backup form, built from the stored roaming setting
 * through BeanUtil.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates getters, setters and a toString that also prints the fields of
 * AbstractSiteSettingBackupDTO.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class RoamingBackupDTO extends AbstractSiteSettingBackupDTO {

    /**
     * These flags are boxed Booleans, so each can hold null as well as true or false.
     */
    private Boolean fastRoamingEnable;

    private Boolean dualBand11kReportEnable;

    private Boolean aiRoamingEnable;

    private Boolean forceDisassociationEnable;

    /**
     * Only the stored-setting-to-backup direction exists here. Unlike RemoteLogBackupDTO, there is
     * no fromDTO.
     */
    public static RoamingBackupDTO fromDO(RoamingSettingDO settingDO) {
        return BeanUtil.copyToNewInstance(settingDO, RoamingBackupDTO.class);
    }
}
