/*
 * Describes the radio state an EAP reports (region, channel, bandwidth, mode, transmit rate and
 * power, plus utilisation figures), exchanged with JSON through Jackson under short keys. Channel,
 * bandwidth, mode, rate and power are kept as strings, whereas RogueApStats stores its ch key as
 * an Integer, so values from the two are not directly comparable. Unrecognised keys are collected
 * in additionalProperties and re-emitted at top level, and null fields are omitted on output.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class WirelessInfo {

    @JsonProperty("region")
    private Integer region;

    /**
     * As a String field it also accepts a JSON number under Jackson's default coercion and stores
     * the text, so 6 arrives as "6".
     */
    @JsonProperty("ch")
    private String channel;

    @JsonProperty("bw")
    private String bandWidth;

    @JsonProperty("rdMode")
    private String rdMode;

    @JsonProperty("txR")
    private String txRate;

    @JsonProperty("txPower")
    private String txPower;

    /**
     * The four utilisation values stay null when their keys are absent, which is distinct from a
     * reported 0, and NON_NULL then drops them from output.
     */
    @JsonProperty("txUti")
    private Integer txUtil;

    @JsonProperty("rxUti")
    private Integer rxUtil;

    @JsonProperty("interUti")
    private Integer interUtil;

    @JsonProperty("busyUti")
    private Integer busyUtil;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }


    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    public Integer getRegion() {
        return region;
    }

    public String getChannel() {
        return channel;
    }

    public String getBandWidth() {
        return bandWidth;
    }

    public String getRdMode() {
        return rdMode;
    }

    public String getTxRate() {
        return txRate;
    }

    public String getTxPower() {
        return txPower;
    }

    public Integer getTxUtil() {
        return txUtil;
    }

    public Integer getRxUtil() {
        return rxUtil;
    }

    public Integer getInterUtil() {
        return interUtil;
    }

    public Integer getBusyUtil() {
        return busyUtil;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setBandWidth(String bandWidth) {
        this.bandWidth = bandWidth;
    }

    public void setRdMode(String rdMode) {
        this.rdMode = rdMode;
    }

    public void setTxRate(String txRate) {
        this.txRate = txRate;
    }

    public void setTxPower(String txPower) {
        this.txPower = txPower;
    }

    public void setTxUtil(Integer txUtil) {
        this.txUtil = txUtil;
    }

    public void setRxUtil(Integer rxUtil) {
        this.rxUtil = rxUtil;
    }

    public void setInterUtil(Integer interUtil) {
        this.interUtil = interUtil;
    }

    public void setBusyUtil(Integer busyUtil) {
        this.busyUtil = busyUtil;
    }

    /**
     * Stores the caller's map itself, so later any-setter writes land in that map and are visible
     * to whoever else holds it.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    @Override
    public String toString() {
        return "WirelessInfo(region=" + this.getRegion() + ", channel=" + this.getChannel() + ", bandWidth=" + this.getBandWidth() + ", rdMode=" + this.getRdMode() + ", txRate=" + this.getTxRate() + ", txPower=" + this.getTxPower() + ", txUtil=" + this.getTxUtil() + ", rxUtil=" + this.getRxUtil() + ", interUtil=" + this.getInterUtil() + ", busyUtil=" + this.getBusyUtil() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }
}
