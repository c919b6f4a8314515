/*
 * Holds the airtime fairness on/off flags for the 2g and 5g bands as a backup record; fromDO
 * builds one by copying a setting entity into a new instance with BeanUtil.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;

import lombok.ToString;

@ToString(callSuper = true)
public class AirtimeFairnessBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * Boxed Booleans, so a flag that was never set stays null rather than reading as false.
     */
    private Boolean enable2g;
    private Boolean enable5g;

    /**
     * The cast assumes BeanUtil returns an instance of the requested class.
     */
    public static AirtimeFairnessBackupDTO fromDO(AirtimeFairnessSettingDO settingDO) {
        return (AirtimeFairnessBackupDTO) BeanUtil.copyToNewInstance(settingDO, AirtimeFairnessBackupDTO.class);
    }

    public Boolean getEnable2g() {
        return this.enable2g;
    }

    public Boolean getEnable5g() {
        return this.enable5g;
    }

    public void setEnable2g(Boolean enable2g) {
        this.enable2g = enable2g;
    }

    public void setEnable5g(Boolean enable5g) {
        this.enable5g = enable5g;
    }
}
