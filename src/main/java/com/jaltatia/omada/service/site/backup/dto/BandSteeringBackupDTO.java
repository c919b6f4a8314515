/*
 * Holds the band steering setting in backup form: an on/off switch plus three integer limits.
 * fromDO builds it from the entity through BeanUtil.copyToNewInstance, and the plain getters and
 * setters below expose each field.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "bandSteering".
 */
@ToString(callSuper = true)
public class BandSteeringBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * Boxed like the limits below, so a missing switch stays null instead of turning into false.
     */
    private Boolean enable;

    private Integer connectionThreshold;

    private Integer differenceThreshold;

    private Integer maxFailures;

    /**
     * The thresholds and maxFailures stay boxed Integers, so an unset value survives as null
     * instead of becoming zero.
     */
    public static BandSteeringBackupDTO fromDO(BandSteeringDO settingDO) {
        // The cast relies on copyToNewInstance returning an instance of the class passed to it.
        return (BandSteeringBackupDTO) BeanUtil.copyToNewInstance(settingDO, BandSteeringBackupDTO.class);
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getConnectionThreshold() {
        return connectionThreshold;
    }

    public Integer getDifferenceThreshold() {
        return differenceThreshold;
    }

    public Integer getMaxFailures() {
        return maxFailures;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setConnectionThreshold(Integer connectionThreshold) {
        this.connectionThreshold = connectionThreshold;
    }

    public void setDifferenceThreshold(Integer differenceThreshold) {
        this.differenceThreshold = differenceThreshold;
    }

    public void setMaxFailures(Integer maxFailures) {
        this.maxFailures = maxFailures;
    }
}
