/*
 * Holds one rogue access point entry from an EAP inform message, bound to JSON by Jackson. Short
 * wire keys such as rid, ch, sec, bcn and pm map onto the longer field names. Any key not declared
 * here is caught by the any-setter into additionalProperties and written back out at top level by
 * the any-getter, so unknown keys survive a read and a write. Null fields are left out on output,
 * and equality, hashing and toString all work by reflection over the instance fields.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "mac",
    "ssid",
    "band",
    "channel",
    "securityMode",
    "beaconInterval",
    "signal"
})
public class RogueApStats {

    @JsonProperty("mac")
    private String mac;
    @JsonProperty("ssid")
    private String ssid;
    @JsonProperty("rid")
    private Integer radioId;
    @JsonProperty("ch")
    private Integer channel;
    @JsonProperty("sec")
    private Integer securityMode;
    @JsonProperty("bcn")
    private Integer beaconInterval;
    @JsonProperty("signal")
    private Integer signal;
    @JsonProperty("pm")
    private Integer phymode;
    // Kept out of normal serialization so the map never appears as a nested object; its entries
    // are emitted flat through the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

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

    public String getMac() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getSecurityMode() {
        return securityMode;
    }

    public Integer getBeaconInterval() {
        return beaconInterval;
    }

    public Integer getSignal() {
        return signal;
    }

    public Integer getPhymode() {
        return phymode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setSecurityMode(Integer securityMode) {
        this.securityMode = securityMode;
    }

    public void setBeaconInterval(Integer beaconInterval) {
        this.beaconInterval = beaconInterval;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    public void setPhymode(Integer phymode) {
        this.phymode = phymode;
    }

    // Replaces the map outright rather than merging into it; after passing null, the next
    // setAdditionalProperty call throws NullPointerException.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
