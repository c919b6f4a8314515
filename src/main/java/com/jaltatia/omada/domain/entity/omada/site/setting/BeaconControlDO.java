/*
 * Maps the "beaconControl" entry of the shared sitesetting Mongo collection to an object. It holds
 * four radio timing and threshold values for each of two bands, suffixed 2g and 5g, as plain
 * fields behind pass-through getters and setters. The constructor stamps the inherited key with
 * "beaconControl". The type alias tells Spring Data which class to build when a document from this
 * collection is read back.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("beaconControl")
public class BeaconControlDO extends AbstractSiteSettingDO {
    /**
     * Every value is a boxed Integer, so a field absent from the stored document reads back as
     * null rather than 0, and callers must check before unboxing.
     */
    @Field("beacon_interval_2g")
    private Integer beaconInterval2g;

    @Field("dtim_period_2g")
    private Integer dtimPeriod2g;

    @Field("rts_threshold_2g")
    private Integer rtsThreshold2g;

    @Field("fragmentation_threshold_2g")
    private Integer fragmentationThreshold2g;

    /**
     * The 5g group mirrors the 2g group field for field, each with its own stored name.
     */
    @Field("beacon_interval_5g")
    private Integer beaconInterval5g;

    @Field("dtim_period_5g")
    private Integer dtimPeriod5g;

    @Field("rts_threshold_5g")
    private Integer rtsThreshold5g;

    @Field("fragmentation_threshold_5g")
    private Integer fragmentationThreshold5g;

    /**
     * This assignment runs after the parent constructor, so every new instance has key
     * "beaconControl" whatever the parent set, matching the type alias string.
     */
    public BeaconControlDO() {
        this.key = "beaconControl";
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
