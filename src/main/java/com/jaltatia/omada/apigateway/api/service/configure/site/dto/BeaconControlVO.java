/*
 * Carries the beacon and frame settings for the 2.4G and 5G bands; all eight values are required,
 * and each must fall within its inclusive range, as enforced by NotNull together with Range.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

import lombok.ToString;

import org.hibernate.validator.constraints.Range;

/**
 * The accessors are hand-written plain field copies with no conversion between bands or units, so
 * validation is the only check on these values.
 */
@ToString
public class BeaconControlVO {

    /**
     * 2.4G Beacon间隔
     */
    @NotNull
    @Range(min = 40, max = 100, message = "BeaconControl parameter [beaconInterval2g] should between 40 and 100")
    private Integer beaconInterval2g;

    /**
     * 2.4G dtim间隔
     */
    @NotNull
    @Range(min = 1, max = 255, message = "BeaconControl parameter [dtimPeriod2g] should between 1 and 255")
    private Integer dtimPeriod2g;

    /**
     * 2.4G rts 阈值
     */
    @NotNull
    @Range(min = 1, max = 2347, message = "BeaconControl parameter [rtsThreshold2g] should between 1 and 2347")
    private Integer rtsThreshold2g;

    /**
     * 2.4G 分片阈值
     */
    @NotNull
    @Range(min = 256, max = 2346, message = "BeaconControl parameter [fragmentationThreshold2g] should between 256 and 2346")
    private Integer fragmentationThreshold2g;

    /**
     * 5G Beacon间隔
     */
    @NotNull
    @Range(min = 40, max = 100, message = "BeaconControl parameter [beaconInterval5g] should between 40 and 100")
    private Integer beaconInterval5g;

    /**
     * 5G dtim间隔
     */
    @NotNull
    @Range(min = 1, max = 255, message = "BeaconControl parameter [dtimPeriod5g] should between 1 and 255")
    private Integer dtimPeriod5g;

    /**
     * 5G rts 阈值
     */
    @NotNull
    @Range(min = 1, max = 2347, message = "BeaconControl parameter [rtsThreshold5g] should between 1 and 2347")
    private Integer rtsThreshold5g;

    /**
     * 5G 分片阈值
     */
    @NotNull
    @Range(min = 256, max = 2346, message = "BeaconControl parameter [fragmentationThreshold5g] should between 256 and 2346")
    private Integer fragmentationThreshold5g;

    /**
     * Returns the value as stored; after a successful validation it is non-null and within 40 to
     * 100.
     */
    public Integer getBeaconInterval2g() {
        return beaconInterval2g;
    }

    /**
     * Within 1 to 255 after a successful validation.
     */
    public Integer getDtimPeriod2g() {
        return dtimPeriod2g;
    }

    /**
     * Within 1 to 2347 once validated, one higher than the 2346 upper bound of the fragmentation
     * threshold.
     */
    public Integer getRtsThreshold2g() {
        return rtsThreshold2g;
    }

    /**
     * Within 256 to 2346 after validation, so a value such as 100 is rejected even though it suits
     * the other fields.
     */
    public Integer getFragmentationThreshold2g() {
        return fragmentationThreshold2g;
    }

    /**
     * Same 40 to 100 bound as the 2.4G interval; the two bands are validated independently of each
     * other.
     */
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

    /**
     * Setters store the value unchecked; an out-of-range value such as 30 is only caught when the
     * object is validated.
     */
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
