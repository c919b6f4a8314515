/*
 * Holds one connected client's statistics as read from JSON, binding each short wire key (such as
 * "tx", "txP" or "dIden") to a longer Java field through @JsonProperty. Keys the class does not
 * name are not dropped. Jackson passes them to the any-setter, which stores them in a map, and the
 * any-getter writes them back out as top-level keys, so a read-then-write round trip keeps them.
 * Equality, hashing and text form are all computed by reflection over every instance field.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class OswClientStats {
    @JsonProperty("mac")
    private String mac;
    @JsonProperty("name")
    private String hostName;
    @JsonProperty("vendor")
    private String vendor;
    @JsonProperty("ip")
    private String ip;
    @JsonProperty("time")
    private Long upTime;
    @JsonProperty("tx")
    private Long txByte;
    @JsonProperty("rx")
    private Long rxByte;
    @JsonProperty("txP")
    private Long txPkt;
    @JsonProperty("rxP")
    private Long rxPkt;
    @JsonProperty("vid")
    private Integer vid;
    @JsonProperty("port")
    private Integer port;
    @JsonProperty("txT")
    private Long txThput;
    @JsonProperty("dot1x")
    private Integer dot1x;
    @JsonProperty("dIden")
    private String dot1xIdentity;
    @JsonProperty("dVid")
    private Integer dot1xVid;

    /**
     * Ignored as a property so it is never written as a nested "additionalProperties" object; its
     * entries reach the output only through the any-getter.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties;

    /**
     * The map is created here because setAdditionalProperty writes into it directly and could not
     * store anything in a null map.
     */
    public OswClientStats() {
        this.additionalProperties = new HashMap<String, Object>();
    }

    /**
     * Built by reflection from every non-static, non-transient field, the extras map included.
     * Changing any value after the object is placed in a hash-based collection changes its hash,
     * and the collection can then no longer find it.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getMac() {
        return mac;
    }

    public String getHostName() {
        return hostName;
    }

    public String getVendor() {
        return vendor;
    }

    public String getIp() {
        return ip;
    }

    public Long getUpTime() {
        return upTime;
    }

    public Long getTxByte() {
        return txByte;
    }

    public Long getRxByte() {
        return rxByte;
    }

    public Long getTxPkt() {
        return txPkt;
    }

    public Long getRxPkt() {
        return rxPkt;
    }

    public Integer getVid() {
        return vid;
    }

    public Integer getPort() {
        return port;
    }

    public Long getTxThput() {
        return txThput;
    }

    public Integer getDot1x() {
        return dot1x;
    }

    public String getDot1xIdentity() {
        return dot1xIdentity;
    }

    public Integer getDot1xVid() {
        return dot1xVid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUpTime(Long upTime) {
        this.upTime = upTime;
    }

    public void setTxByte(Long txByte) {
        this.txByte = txByte;
    }

    public void setRxByte(Long rxByte) {
        this.rxByte = rxByte;
    }

    public void setTxPkt(Long txPkt) {
        this.txPkt = txPkt;
    }

    public void setRxPkt(Long rxPkt) {
        this.rxPkt = rxPkt;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setTxThput(Long txThput) {
        this.txThput = txThput;
    }

    public void setDot1x(Integer dot1x) {
        this.dot1x = dot1x;
    }

    public void setDot1xIdentity(String dot1xIdentity) {
        this.dot1xIdentity = dot1xIdentity;
    }

    public void setDot1xVid(Integer dot1xVid) {
        this.dot1xVid = dot1xVid;
    }

    /**
     * Stores the given map by reference, so the caller's later changes show here; the map must be
     * non-null and mutable for setAdditionalProperty to keep working.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
