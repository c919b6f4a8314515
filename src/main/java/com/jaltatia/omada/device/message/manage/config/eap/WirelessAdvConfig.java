/*
 * Maps a flat JSON object of integer and boolean wireless settings to typed fields, each bound to
 * a fixed key. Any key outside that set is kept in a side map, so it survives a read-then-write
 * round trip. Jackson reads keys through the annotated setters and writes them through the
 * getters, in the order fixed by the class-level list, skipping null values. Every field is a
 * nullable wrapper, so a field never set is simply absent from the output. Equality, hashing and
 * the string form are all computed by reflection over every field, the side map included.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * NON_NULL drops each null property when writing, so an object made by the default constructor
 * with only radioId set serializes to that single declared key. The order list only arranges
 * output; reading accepts the keys in any order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "radioId",
        "beaconInterval",
        "dtimPeriod",
        "rtsThreshold",
        "fragThreshold",
        "airtimeFairness",
        "rate_54",
        "rate_48",
        "rate_36",
        "rate_24",
        "rate_18",
        "rate_12",
        "rate_11",
        "rate_9",
        "rate_6",
        "rate_5",
        "rate_2",
        "rate_1",
        "bRate_54",
        "bRate_48",
        "bRate_36",
        "bRate_24",
        "bRate_18",
        "bRate_12",
        "bRate_11",
        "bRate_9",
        "bRate_6",
        "bRate_5",
        "bRate_2",
        "bRate_1",
        "mcsIndex",
        "ofdma"
})
public class WirelessAdvConfig  extends CommonCloneable  {

    // Each field stays null until set; using Integer rather than int keeps an absent key
    // distinguishable from a value of zero.
    @JsonProperty("radioId")
    private Integer radioId;
    @JsonProperty("beaconInterval")
    private Integer beaconInterval;
    @JsonProperty("dtimPeriod")
    private Integer dtimPeriod;
    @JsonProperty("rtsThreshold")
    private Integer rtsThreshold;
    @JsonProperty("fragThreshold")
    private Integer fragThreshold;
    @JsonProperty("airtimeFairness")
    private Boolean airtimeFairness;
    // The Java names drop the underscore that the JSON keys carry, so this annotation is what ties
    // rate54 to "rate_54". Without it, Jackson would read and write the key "rate54" instead.
    @JsonProperty("rate_54")
    private Integer rate54;
    @JsonProperty("rate_48")
    private Integer rate48;
    @JsonProperty("rate_36")
    private Integer rate36;
    @JsonProperty("rate_24")
    private Integer rate24;
    @JsonProperty("rate_18")
    private Integer rate18;
    @JsonProperty("rate_12")
    private Integer rate12;
    @JsonProperty("rate_11")
    private Integer rate11;
    @JsonProperty("rate_9")
    private Integer rate9;
    @JsonProperty("rate_6")
    private Integer rate6;
    @JsonProperty("rate_5")
    private Integer rate5;
    @JsonProperty("rate_2")
    private Integer rate2;
    @JsonProperty("rate_1")
    private Integer rate1;
    // Here the annotation matters even more: from the getter name getBRate54 alone, Jackson's
    // default naming lowercases the leading capitals and would produce "brate54", not "bRate_54".
    @JsonProperty("bRate_54")
    private Integer bRate54;
    @JsonProperty("bRate_48")
    private Integer bRate48;
    @JsonProperty("bRate_36")
    private Integer bRate36;
    @JsonProperty("bRate_24")
    private Integer bRate24;
    @JsonProperty("bRate_18")
    private Integer bRate18;
    @JsonProperty("bRate_12")
    private Integer bRate12;
    @JsonProperty("bRate_11")
    private Integer bRate11;
    @JsonProperty("bRate_9")
    private Integer bRate9;
    @JsonProperty("bRate_6")
    private Integer bRate6;
    @JsonProperty("bRate_5")
    private Integer bRate5;
    @JsonProperty("bRate_2")
    private Integer bRate2;
    @JsonProperty("bRate_1")
    private Integer bRate1;
    @JsonProperty("mcsIndex")
    private Integer mcsIndex;
    // Like airtimeFairness, this is a Boolean wrapper, so JSON true, JSON false and an absent key
    // give three distinct states.
    @JsonProperty("ofdma")
    private Boolean ofdma;
    // Catch-all for keys outside the declared list. @JsonIgnore keeps the map itself from
    // appearing as a nested "additionalProperties" key; its entries go through the any-getter and
    // any-setter at the end of the class instead. It is created eagerly so the any-setter never
    // meets a null map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The radioId
     */
    @JsonProperty("radioId")
    public Integer getRadioId() {
        return radioId;
    }

    /**
     *
     * @param radioId
     * The radioId
     */
    @JsonProperty("radioId")
    public void setRadioId(Integer radioId) {
        // Passing null here removes "radioId" from the next serialized output, because of the
        // class-level NON_NULL rule.
        this.radioId = radioId;
    }

    /**
     *
     * @return
     * The beaconInterval
     */
    @JsonProperty("beaconInterval")
    public Integer getBeaconInterval() {
        // Returns the wrapper, so unboxing it to int throws a NullPointerException when the key
        // was absent from the input.
        return beaconInterval;
    }

    /**
     *
     * @param beaconInterval
     * The beaconInterval
     */
    @JsonProperty("beaconInterval")
    public void setBeaconInterval(Integer beaconInterval) {
        this.beaconInterval = beaconInterval;
    }

    /**
     *
     * @return
     * The dtimPeriod
     */
    @JsonProperty("dtimPeriod")
    public Integer getDtimPeriod() {
        return dtimPeriod;
    }

    /**
     *
     * @param dtimPeriod
     * The dtimPeriod
     */
    @JsonProperty("dtimPeriod")
    public void setDtimPeriod(Integer dtimPeriod) {
        this.dtimPeriod = dtimPeriod;
    }

    /**
     *
     * @return
     * The rtsThreshold
     */
    @JsonProperty("rtsThreshold")
    public Integer getRtsThreshold() {
        return rtsThreshold;
    }

    /**
     *
     * @param rtsThreshold
     * The rtsThreshold
     */
    @JsonProperty("rtsThreshold")
    public void setRtsThreshold(Integer rtsThreshold) {
        this.rtsThreshold = rtsThreshold;
    }

    /**
     *
     * @return
     * The fragThreshold
     */
    @JsonProperty("fragThreshold")
    public Integer getFragThreshold() {
        return fragThreshold;
    }

    /**
     *
     * @param fragThreshold
     * The fragThreshold
     */
    @JsonProperty("fragThreshold")
    public void setFragThreshold(Integer fragThreshold) {
        this.fragThreshold = fragThreshold;
    }

    /**
     *
     * @return
     * The airtimeFairness
     */
    @JsonProperty("airtimeFairness")
    public Boolean getAirtimeFairness() {
        // A null result means the key was never set; unboxing it straight into a boolean condition
        // throws a NullPointerException.
        return airtimeFairness;
    }

    /**
     *
     * @param airtimeFairness
     * The airtimeFairness
     */
    @JsonProperty("airtimeFairness")
    public void setAirtimeFairness(Boolean airtimeFairness) {
        this.airtimeFairness = airtimeFairness;
    }

    /**
     *
     * @return
     * The rate54
     */
    @JsonProperty("rate_54")
    public Integer getRate54() {
        return rate54;
    }

    /**
     *
     * @param rate54
     * The rate_54
     */
    @JsonProperty("rate_54")
    public void setRate54(Integer rate54) {
        // Jackson calls this for the key "rate_54": input {"rate_54": 3} ends with rate54 holding
        // 3, and a JSON null puts the field back to null.
        this.rate54 = rate54;
    }

    /**
     *
     * @return
     * The rate48
     */
    @JsonProperty("rate_48")
    public Integer getRate48() {
        return rate48;
    }

    /**
     *
     * @param rate48
     * The rate_48
     */
    @JsonProperty("rate_48")
    public void setRate48(Integer rate48) {
        this.rate48 = rate48;
    }

    /**
     *
     * @return
     * The rate36
     */
    @JsonProperty("rate_36")
    public Integer getRate36() {
        return rate36;
    }

    /**
     *
     * @param rate36
     * The rate_36
     */
    @JsonProperty("rate_36")
    public void setRate36(Integer rate36) {
        this.rate36 = rate36;
    }

    /**
     *
     * @return
     * The rate24
     */
    @JsonProperty("rate_24")
    public Integer getRate24() {
        return rate24;
    }

    /**
     *
     * @param rate24
     * The rate_24
     */
    @JsonProperty("rate_24")
    public void setRate24(Integer rate24) {
        this.rate24 = rate24;
    }

    /**
     *
     * @return
     * The rate18
     */
    @JsonProperty("rate_18")
    public Integer getRate18() {
        return rate18;
    }

    /**
     *
     * @param rate18
     * The rate_18
     */
    @JsonProperty("rate_18")
    public void setRate18(Integer rate18) {
        this.rate18 = rate18;
    }

    /**
     *
     * @return
     * The rate12
     */
    @JsonProperty("rate_12")
    public Integer getRate12() {
        return rate12;
    }

    /**
     *
     * @param rate12
     * The rate_12
     */
    @JsonProperty("rate_12")
    public void setRate12(Integer rate12) {
        this.rate12 = rate12;
    }

    /**
     *
     * @return
     * The rate11
     */
    @JsonProperty("rate_11")
    public Integer getRate11() {
        return rate11;
    }

    /**
     *
     * @param rate11
     * The rate_11
     */
    @JsonProperty("rate_11")
    public void setRate11(Integer rate11) {
        this.rate11 = rate11;
    }

    /**
     *
     * @return
     * The rate9
     */
    @JsonProperty("rate_9")
    public Integer getRate9() {
        return rate9;
    }

    /**
     *
     * @param rate9
     * The rate_9
     */
    @JsonProperty("rate_9")
    public void setRate9(Integer rate9) {
        this.rate9 = rate9;
    }

    /**
     *
     * @return
     * The rate6
     */
    @JsonProperty("rate_6")
    public Integer getRate6() {
        return rate6;
    }

    /**
     *
     * @param rate6
     * The rate_6
     */
    @JsonProperty("rate_6")
    public void setRate6(Integer rate6) {
        this.rate6 = rate6;
    }

    /**
     *
     * @return
     * The rate5
     */
    @JsonProperty("rate_5")
    public Integer getRate5() {
        return rate5;
    }

    /**
     *
     * @param rate5
     * The rate_5
     */
    @JsonProperty("rate_5")
    public void setRate5(Integer rate5) {
        this.rate5 = rate5;
    }

    /**
     *
     * @return
     * The rate2
     */
    @JsonProperty("rate_2")
    public Integer getRate2() {
        return rate2;
    }

    /**
     *
     * @param rate2
     * The rate_2
     */
    @JsonProperty("rate_2")
    public void setRate2(Integer rate2) {
        this.rate2 = rate2;
    }

    /**
     *
     * @return
     * The rate1
     */
    @JsonProperty("rate_1")
    public Integer getRate1() {
        return rate1;
    }

    /**
     *
     * @param rate1
     * The rate_1
     */
    @JsonProperty("rate_1")
    public void setRate1(Integer rate1) {
        this.rate1 = rate1;
    }

    /**
     *
     * @return
     * The bRate54
     */
    @JsonProperty("bRate_54")
    public Integer getBRate54() {
        return bRate54;
    }

    /**
     *
     * @param bRate54
     * The bRate_54
     */
    @JsonProperty("bRate_54")
    public void setBRate54(Integer bRate54) {
        this.bRate54 = bRate54;
    }

    /**
     *
     * @return
     * The bRate48
     */
    @JsonProperty("bRate_48")
    public Integer getBRate48() {
        return bRate48;
    }

    /**
     *
     * @param bRate48
     * The bRate_48
     */
    @JsonProperty("bRate_48")
    public void setBRate48(Integer bRate48) {
        this.bRate48 = bRate48;
    }

    /**
     *
     * @return
     * The bRate36
     */
    @JsonProperty("bRate_36")
    public Integer getBRate36() {
        return bRate36;
    }

    /**
     *
     * @param bRate36
     * The bRate_36
     */
    @JsonProperty("bRate_36")
    public void setBRate36(Integer bRate36) {
        this.bRate36 = bRate36;
    }

    /**
     *
     * @return
     * The bRate24
     */
    @JsonProperty("bRate_24")
    public Integer getBRate24() {
        return bRate24;
    }

    /**
     *
     * @param bRate24
     * The bRate_24
     */
    @JsonProperty("bRate_24")
    public void setBRate24(Integer bRate24) {
        this.bRate24 = bRate24;
    }

    /**
     *
     * @return
     * The bRate18
     */
    @JsonProperty("bRate_18")
    public Integer getBRate18() {
        return bRate18;
    }

    /**
     *
     * @param bRate18
     * The bRate_18
     */
    @JsonProperty("bRate_18")
    public void setBRate18(Integer bRate18) {
        this.bRate18 = bRate18;
    }

    /**
     *
     * @return
     * The bRate12
     */
    @JsonProperty("bRate_12")
    public Integer getBRate12() {
        return bRate12;
    }

    /**
     *
     * @param bRate12
     * The bRate_12
     */
    @JsonProperty("bRate_12")
    public void setBRate12(Integer bRate12) {
        this.bRate12 = bRate12;
    }

    /**
     *
     * @return
     * The bRate11
     */
    @JsonProperty("bRate_11")
    public Integer getBRate11() {
        return bRate11;
    }

    /**
     *
     * @param bRate11
     * The bRate_11
     */
    @JsonProperty("bRate_11")
    public void setBRate11(Integer bRate11) {
        this.bRate11 = bRate11;
    }

    /**
     *
     * @return
     * The bRate9
     */
    @JsonProperty("bRate_9")
    public Integer getBRate9() {
        return bRate9;
    }

    /**
     *
     * @param bRate9
     * The bRate_9
     */
    @JsonProperty("bRate_9")
    public void setBRate9(Integer bRate9) {
        this.bRate9 = bRate9;
    }

    /**
     *
     * @return
     * The bRate6
     */
    @JsonProperty("bRate_6")
    public Integer getBRate6() {
        return bRate6;
    }

    /**
     *
     * @param bRate6
     * The bRate_6
     */
    @JsonProperty("bRate_6")
    public void setBRate6(Integer bRate6) {
        this.bRate6 = bRate6;
    }

    /**
     *
     * @return
     * The bRate5
     */
    @JsonProperty("bRate_5")
    public Integer getBRate5() {
        return bRate5;
    }

    /**
     *
     * @param bRate5
     * The bRate_5
     */
    @JsonProperty("bRate_5")
    public void setBRate5(Integer bRate5) {
        this.bRate5 = bRate5;
    }

    /**
     *
     * @return
     * The bRate2
     */
    @JsonProperty("bRate_2")
    public Integer getBRate2() {
        return bRate2;
    }

    /**
     *
     * @param bRate2
     * The bRate_2
     */
    @JsonProperty("bRate_2")
    public void setBRate2(Integer bRate2) {
        this.bRate2 = bRate2;
    }

    /**
     *
     * @return
     * The bRate1
     */
    @JsonProperty("bRate_1")
    public Integer getBRate1() {
        return bRate1;
    }

    /**
     *
     * @param bRate1
     * The bRate_1
     */
    @JsonProperty("bRate_1")
    public void setBRate1(Integer bRate1) {
        this.bRate1 = bRate1;
    }

    /**
     *
     * @return
     * The mcsIndex
     */
    @JsonProperty("mcsIndex")
    public Integer getMcsIndex() {
        return mcsIndex;
    }

    /**
     *
     * @param mcsIndex
     * The mcsIndex
     */
    @JsonProperty("mcsIndex")
    public void setMcsIndex(Integer mcsIndex) {
        this.mcsIndex = mcsIndex;
    }

    /**
     *
     * @return
     * The ofdma
     */
    @JsonProperty("ofdma")
    public Boolean getOfdma() {
        return ofdma;
    }

    /**
     *
     * @param ofdma
     * The ofdma
     */
    @JsonProperty("ofdma")
    public void setOfdma(Boolean ofdma) {
        this.ofdma = ofdma;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, additionalProperties included, so unknown keys read
        // from JSON also appear in the string.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes every field, the side map and inherited fields included. All of them are mutable,
        // so an instance stored as a HashMap key or HashSet element must not change while stored,
        // or lookups will miss it.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Two objects are equal only if all typed fields and both additionalProperties maps match.
        // So the same settings read from JSON with one extra unknown key compare unequal to a copy
        // without it. Returns false for null.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy, so changes made by the caller alter this
        // object. Jackson writes each entry as a top-level key beside the declared ones: a stored
        // entry "foo" -> 1 appears as "foo": 1.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this for each key that has no declared property, so unknown input is kept
        // instead of failing the read. A repeated name overwrites the earlier value, and a JSON
        // null is stored as a null entry.
        this.additionalProperties.put(name, value);
    }

}
