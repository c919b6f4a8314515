/*
 * Holds one mesh child access point's link statistics for Jackson to read from and write to JSON,
 * mapping short wire keys such as "txR", "up" and "upP" onto readable field names. Keys the class
 * does not declare are gathered into additionalProperties by the any-setter and written back as
 * top-level keys by the any-getter, so they survive a read-then-write round trip. Equality,
 * hashing and toString all cover every field, the extra-keys map included.
 */
package com.jaltatia.omada.device.message.manage.inform.eap.mesh;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * NON_NULL drops only null values on output, so the primitive fields upBytes, downBytes and snr
 * are always written, as 0 when unset, while the wrapper fields upPackets, downPackets and rssi
 * are left out when absent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChildAP {
    @JsonProperty("mac")
    private String mac;
    @JsonProperty("txR")
    private String txRate;
    @JsonProperty("rxR")
    private String rxRate;
    @JsonProperty("up")
    private long upBytes;
    @JsonProperty("down")
    private long downBytes;
    @JsonProperty("upP")
    private Long upPackets;
    @JsonProperty("downP")
    private Long downPackets;
    @JsonProperty("rssi")
    private Integer rssi;
    @JsonProperty("snr")
    private int snr;

    /**
     * JsonIgnore keeps the map from being written as a nested "additionalProperties" object; its
     * entries are emitted flat through getAdditionalProperties instead.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * Reflection-based, so it reads every non-static, non-transient field, extra keys included,
     * and stays consistent with equals.
     */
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
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getMac() {
        return mac;
    }

    public String getTxRate() {
        return txRate;
    }

    public String getRxRate() {
        return rxRate;
    }

    public long getUpBytes() {
        return upBytes;
    }

    public long getDownBytes() {
        return downBytes;
    }

    public Long getUpPackets() {
        return upPackets;
    }

    public Long getDownPackets() {
        return downPackets;
    }

    public Integer getRssi() {
        return rssi;
    }

    public int getSnr() {
        return snr;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTxRate(String txRate) {
        this.txRate = txRate;
    }

    public void setRxRate(String rxRate) {
        this.rxRate = rxRate;
    }

    public void setUpBytes(long upBytes) {
        this.upBytes = upBytes;
    }

    public void setDownBytes(long downBytes) {
        this.downBytes = downBytes;
    }

    public void setUpPackets(Long upPackets) {
        this.upPackets = upPackets;
    }

    public void setDownPackets(Long downPackets) {
        this.downPackets = downPackets;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSnr(int snr) {
        this.snr = snr;
    }

    /**
     * Replaces the map by reference rather than copying into it, so later unknown keys go into the
     * caller's map.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    @Override
    public String toString() {
        return "ChildAP(mac=" + this.getMac() + ", txRate=" + this.getTxRate() + ", rxRate=" + this.getRxRate() + ", upBytes=" + this.getUpBytes() + ", downBytes=" + this.getDownBytes() + ", upPackets=" + this.getUpPackets() + ", downPackets=" + this.getDownPackets() + ", rssi=" + this.getRssi() + ", snr=" + this.getSnr() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }
}
