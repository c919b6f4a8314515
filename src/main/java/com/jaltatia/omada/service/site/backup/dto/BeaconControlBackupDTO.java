/*
 * Carries beacon control values for a backup as four Integer settings for the 2g band, matched by
 * four for the 5g band. fromDO copies a BeaconControlDO into a new instance through BeanUtil.
 * Unlike the alert DTO, no conversion back to the entity is defined here.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;

import lombok.ToString;

/**
 * callSuper makes the generated toString include the superclass's toString output alongside these
 * eight fields.
 */
@ToString(callSuper = true)
public class BeaconControlBackupDTO extends AbstractSiteSettingBackupDTO {
    /**
     * The 2g group is beacon interval, DTIM period, RTS threshold and fragmentation threshold, all
     * boxed so an unset value stays null.
     */
    private Integer beaconInterval2g;

    private Integer dtimPeriod2g;

    private Integer rtsThreshold2g;

    private Integer fragmentationThreshold2g;

    /**
     * The 5g group repeats the same four settings in the same order, so a field added to one band
     * has no counterpart in the other unless it is added there too.
     */
    private Integer beaconInterval5g;

    private Integer dtimPeriod5g;

    private Integer rtsThreshold5g;

    private Integer fragmentationThreshold5g;

    /**
     * The cast assumes BeanUtil returns an instance of the requested class.
     */
    public static BeaconControlBackupDTO fromDO(BeaconControlDO settingDO) {
        return (BeaconControlBackupDTO) BeanUtil.copyToNewInstance(settingDO, BeaconControlBackupDTO.class);
    }

    public Integer getBeaconInterval2g() {
        return beaconInterval2g;
    }

    public Integer getDtimPeriod2g() {
        return dtimPeriod2g;
    }

    public Integer getRtsThreshold2g() {
        return rtsThreshold2g;
    }

    public Integer getFragmentationThreshold2g() {
        return fragmentationThreshold2g;
    }

    public Integer getBeaconInterval5g() {
        return beaconInterval5g;
    }

    public Integer getDtimPeriod5g() {
        return dtimPeriod5g;
    }

    public Integer getRtsThreshold5g() {
        return rtsThreshold5g;
    }

    public Integer getFragmentationThreshold5g() {
        return fragmentationThreshold5g;
    }

    public void setBeaconInterval2g(Integer beaconInterval2g) {
        this.beaconInterval2g = beaconInterval2g;
    }

    public void setDtimPeriod2g(Integer dtimPeriod2g) {
        this.dtimPeriod2g = dtimPeriod2g;
    }

    public void setRtsThreshold2g(Integer rtsThreshold2g) {
        this.rtsThreshold2g = rtsThreshold2g;
    }

    public void setFragmentationThreshold2g(Integer fragmentationThreshold2g) {
        this.fragmentationThreshold2g = fragmentationThreshold2g;
    }

    public void setBeaconInterval5g(Integer beaconInterval5g) {
        this.beaconInterval5g = beaconInterval5g;
    }

    public void setDtimPeriod5g(Integer dtimPeriod5g) {
        this.dtimPeriod5g = dtimPeriod5g;
    }

    public void setRtsThreshold5g(Integer rtsThreshold5g) {
        this.rtsThreshold5g = rtsThreshold5g;
    }

    public void setFragmentationThreshold5g(Integer fragmentationThreshold5g) {
        this.fragmentationThreshold5g = fragmentationThreshold5g;
    }
}
