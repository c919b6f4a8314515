/*
 * Maps the per-site wireless radio settings stored in the sitesetting collection. It holds beacon,
 * DTIM, RTS, fragmentation, airtime fairness, MCS and rate values for each of the 2g and 5g bands,
 * plus a channel limit switch. Unlike the typed setting classes beside it, it declares its own id,
 * site and key fields instead of inheriting them, and it defaults key to "wireless". equals
 * compares only the radio values and ignores id, site and key, while toString prints every field
 * by reflection.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import java.util.Objects;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Carries no type alias, so Spring Data records the fully qualified class name as the stored type
 * hint. Moving or renaming the class changes that hint.
 */
@Document(collection = "sitesetting")
public class AdvancedWirelessSettingDO {

    /**
     * This is the Mongo document id. equals leaves it out, so an unsaved object can equal a stored
     * one.
     */
    @Id
    private String id;

    /**
     * Every radio value is boxed, so null means the field is absent from the document rather than
     * zero or false.
     */
    @Field("beacon_interval_2g")
    private Integer beaconInterval2g;

    @Field("dtim_period_2g")
    private Integer dtimPeriod2g;

    @Field("rts_threshold_2g")
    private Integer rtsThreshold2g;

    @Field("fragmentation_threshold_2g")
    private Integer fragmentationThreshold2g;

    @Field("airtime_fairness_2g")
    private Boolean airtimeFairness2g;

    @Field("mcs_index_2g")
    private Integer mcsIndex2g;

    @Field("support_rate_2g")
    private Integer supportRate2g;

    @Field("basic_rate_2g")
    private Integer basicRate2g;

    @Field("beacon_interval_5g")
    private Integer beaconInterval5g;

    @Field("dtim_period_5g")
    private Integer dtimPeriod5g;

    @Field("rts_threshold_5g")
    private Integer rtsThreshold5g;

    @Field("fragmentation_threshold_5g")
    private Integer fragmentationThreshold5g;

    @Field("airtime_fairness_5g")
    private Boolean airtimeFairness5g;

    @Field("mcs_index_5g")
    private Integer mcsIndex5g;

    @Field("support_rate_5g")
    private Integer supportRate5g;

    @Field("basic_rate_5g")
    private Integer basicRate5g;

    @Field("channel_limit_enable")
    private Boolean channelLimitEnable;

    @Indexed
    @Field("site")
    private String site;

    /**
     * Every new instance starts with "wireless", and equals ignores this field.
     */
    @Field("key")
    private String key = "wireless";

    @Override
    public boolean equals(Object obj) {
        // Null is rejected first. instanceof would also reject it, so this check only shortens the
        // path.
        if (obj == null)
            return false;
        // The identity shortcut skips all 17 field comparisons.
        if (this == obj)
            return true;
        // instanceof also accepts subclasses, and any other type falls through to false.
        if (obj instanceof AdvancedWirelessSettingDO){
            AdvancedWirelessSettingDO awsdo =(AdvancedWirelessSettingDO)obj;
            // Compares all 17 radio fields with Objects.equals, which treats two nulls as equal
            // and null against a value as different. For example, beaconInterval2g null on both
            // sides passes, but null against 100 makes equals return false. A radio field added
            // later is ignored by equals unless it is added here.
            if (!(Objects.equals(awsdo.beaconInterval2g ,beaconInterval2g)
                    &&Objects.equals(awsdo.dtimPeriod2g , dtimPeriod2g)
                    &&Objects.equals(awsdo.rtsThreshold2g , rtsThreshold2g)
                    &&Objects.equals(awsdo.fragmentationThreshold2g , fragmentationThreshold2g)
                    &&Objects.equals(awsdo.airtimeFairness2g , airtimeFairness2g)
                    &&Objects.equals(awsdo.mcsIndex2g , mcsIndex2g)
                    &&Objects.equals(awsdo.supportRate2g , supportRate2g)
                    &&Objects.equals(awsdo.basicRate2g , basicRate2g)
                    &&Objects.equals(awsdo.beaconInterval5g , beaconInterval5g)
                    &&Objects.equals(awsdo.dtimPeriod5g , dtimPeriod5g)
                    &&Objects.equals(awsdo.rtsThreshold5g , rtsThreshold5g)
                    &&Objects.equals(awsdo.fragmentationThreshold5g , fragmentationThreshold5g)
                    &&Objects.equals(awsdo.airtimeFairness5g , airtimeFairness5g)
                    &&Objects.equals(awsdo.mcsIndex5g , mcsIndex5g)
                    &&Objects.equals(awsdo.supportRate5g , supportRate5g)
                    &&Objects.equals(awsdo.basicRate5g , basicRate5g)
                    &&Objects.equals(awsdo.channelLimitEnable , channelLimitEnable)))
                return false;
            return true;
        } else return false;
    }

    @Override
    public String toString() {
        // Reflection picks up every declared field, including id, site and key, so new fields
        // appear without editing this method.
        return ReflectionToStringBuilder.reflectionToString(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * None of these accessors validate or convert values, so out-of-range numbers and nulls pass
     * straight through to the stored document.
     */
    public Integer getBeaconInterval2g() {
        return beaconInterval2g;
    }

    public void setBeaconInterval2g(Integer beaconInterval2g) {
        this.beaconInterval2g = beaconInterval2g;
    }

    public Integer getDtimPeriod2g() {
        return dtimPeriod2g;
    }

    public void setDtimPeriod2g(Integer dtimPeriod2g) {
        this.dtimPeriod2g = dtimPeriod2g;
    }

    public Integer getRtsThreshold2g() {
        return rtsThreshold2g;
    }

    public void setRtsThreshold2g(Integer rtsThreshold2g) {
        this.rtsThreshold2g = rtsThreshold2g;
    }

    public Integer getFragmentationThreshold2g() {
        return fragmentationThreshold2g;
    }

    public void setFragmentationThreshold2g(Integer fragmentationThreshold2g) {
        this.fragmentationThreshold2g = fragmentationThreshold2g;
    }

    public Boolean getAirtimeFairness2g() {
        return airtimeFairness2g;
    }

    public void setAirtimeFairness2g(Boolean airtimeFairness2g) {
        this.airtimeFairness2g = airtimeFairness2g;
    }

    public Integer getMcsIndex2g() {
        return mcsIndex2g;
    }

    public void setMcsIndex2g(Integer mcsIndex2g) {
        this.mcsIndex2g = mcsIndex2g;
    }

    public Integer getSupportRate2g() {
        return supportRate2g;
    }

    public void setSupportRate2g(Integer supportRate2g) {
        this.supportRate2g = supportRate2g;
    }

    public Integer getBasicRate2g() {
        return basicRate2g;
    }

    public void setBasicRate2g(Integer basicRate2g) {
        this.basicRate2g = basicRate2g;
    }

    public Integer getBeaconInterval5g() {
        return beaconInterval5g;
    }

    public void setBeaconInterval5g(Integer beaconInterval5g) {
        this.beaconInterval5g = beaconInterval5g;
    }

    public Integer getDtimPeriod5g() {
        return dtimPeriod5g;
    }

    public void setDtimPeriod5g(Integer dtimPeriod5g) {
        this.dtimPeriod5g = dtimPeriod5g;
    }

    public Integer getRtsThreshold5g() {
        return rtsThreshold5g;
    }

    public void setRtsThreshold5g(Integer rtsThreshold5g) {
        this.rtsThreshold5g = rtsThreshold5g;
    }

    public Integer getFragmentationThreshold5g() {
        return fragmentationThreshold5g;
    }

    public void setFragmentationThreshold5g(Integer fragmentationThreshold5g) {
        this.fragmentationThreshold5g = fragmentationThreshold5g;
    }

    public Boolean getAirtimeFairness5g() {
        return airtimeFairness5g;
    }

    public void setAirtimeFairness5g(Boolean airtimeFairness5g) {
        this.airtimeFairness5g = airtimeFairness5g;
    }

    public Integer getMcsIndex5g() {
        return mcsIndex5g;
    }

    public void setMcsIndex5g(Integer mcsIndex5g) {
        this.mcsIndex5g = mcsIndex5g;
    }

    public Integer getSupportRate5g() {
        return supportRate5g;
    }

    public void setSupportRate5g(Integer supportRate5g) {
        this.supportRate5g = supportRate5g;
    }

    public Integer getBasicRate5g() {
        return basicRate5g;
    }

    public void setBasicRate5g(Integer basicRate5g) {
        this.basicRate5g = basicRate5g;
    }

    public Boolean getChannelLimitEnable() {
        return channelLimitEnable;
    }

    public void setChannelLimitEnable(Boolean channelLimitEnable) {
        this.channelLimitEnable = channelLimitEnable;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing key changes which setting name the document is saved under, yet equals still treats
     * the two objects the same.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
