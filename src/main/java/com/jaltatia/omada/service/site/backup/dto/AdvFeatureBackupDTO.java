/*
 * Adds one Boolean flag to the shared id, key and site. fromDO creates a new instance and fills it
 * from an AdvancedFeatureDO through BeanUtil.copyToNewInstance.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "advancedFeature".
 */
@ToString(callSuper = true)
public class AdvFeatureBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * Boxed, so an unset flag stays null rather than false.
     */
    private Boolean enable;

    public static AdvFeatureBackupDTO fromDO(AdvancedFeatureDO setting) {
        return BeanUtil.copyToNewInstance(setting, AdvFeatureBackupDTO.class);
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
