/*
 * Jackson data holder for an EAP device's capability and port details from discovery. Each field
 * is bound to a JSON key by @JsonProperty, so the snake_case keys land in camelCase fields, and
 * NON_NULL leaves unset fields out of the output. Keys the class does not declare are collected in
 * additionalProperties by the any-setter and written back out flat by the any-getter, so they
 * survive a read and write. equals, hashCode and toString all work by reflection over the fields,
 * that map included.
 */
package com.jaltatia.omada.device.message.discovery.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With NON_NULL, a field left null is omitted on write instead of appearing as null. Declared
 * properties are written in the order listed here.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "support_5g",
    "support_11ac",
    "support_lag",
    "supportMesh",
    "customizeRegion",
    "minPower2G",
    "maxPower2G",
    "minPower5G",
    "maxPower5G",
    "lanPortsNum",
    "lanVlanPorts",
    "lanPoePorts",
    "support_channelLimit",
    "channelLimit_mode",
    "supportDfs",
    "supportRoaming"
})
public class EapDeviceMisc {

    // The wire key is "support_5g" while the field is support5g; renaming the field does not
    // change the key, but changing this annotation does.
    @JsonProperty("support_5g")
    private Boolean support5g;
    @JsonProperty("support_11ac")
    private Boolean support11ac;
    @JsonProperty("support_lag")
    private Boolean supportLag;
    // supportMesh, supportDfs and supportRoaming are typed as Integer, not Boolean, so the JSON
    // for them is read as a number even though the names read like flags.
    @JsonProperty("supportMesh")
    private Integer supportMesh;
    @JsonProperty("customizeRegion")
    private Integer customizeRegion;
    @JsonProperty("minPower2G")
    private Integer minPower2G;
    @JsonProperty("maxPower2G")
    private Integer maxPower2G;
    @JsonProperty("minPower5G")
    private Integer minPower5G;
    @JsonProperty("maxPower5G")
    private Integer maxPower5G;
    @JsonProperty("support_channelLimit")
    private Boolean supportChannelLimit;
    @JsonProperty("channelLimit_mode")
    private Integer channelLimitMode;
    @JsonProperty("supportDfs")
    private Integer supportDfs;

    @JsonProperty("lanPortsNum")
    private Integer lanPortsNum;
    // Both port lists are stored as given; the setters keep the caller's list reference without
    // copying it.
    @JsonProperty("lanVlanPorts")
    private List<String> lanVlanPorts;
    @JsonProperty("lanPoePorts")
    private List<String> lanPoePorts;

    @JsonProperty("supportRoaming")
    private Integer supportRoaming;

    // @JsonIgnore keeps the map from being written as its own "additionalProperties" key. It is
    // filled only through setAdditionalProperty.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Boolean getSupport5g() {
        return support5g;
    }

    public void setSupport5g(Boolean support5g) {
        this.support5g = support5g;
    }

    public Boolean getSupport11ac() {
        return support11ac;
    }

    public void setSupport11ac(Boolean support11ac) {
        this.support11ac = support11ac;
    }

    public Boolean getSupportLag() {
        return supportLag;
    }

    public void setSupportLag(Boolean supportLag) {
        this.supportLag = supportLag;
    }

    public Integer getSupportMesh() {
        return supportMesh;
    }

    public void setSupportMesh(Integer supportMesh) {
        this.supportMesh = supportMesh;
    }

    public Integer getCustomizeRegion() {
        return customizeRegion;
    }

    public Integer getMinPower2G() {
        return minPower2G;
    }

    public void setMinPower2G(Integer minPower2G) {
        this.minPower2G = minPower2G;
    }

    public Integer getMaxPower2G() {
        return maxPower2G;
    }

    public void setMaxPower2G(Integer maxPower2G) {
        this.maxPower2G = maxPower2G;
    }

    public Integer getMinPower5G() {
        return minPower5G;
    }

    public void setMinPower5G(Integer minPower5G) {
        this.minPower5G = minPower5G;
    }

    public Integer getMaxPower5G() {
        return maxPower5G;
    }

    public void setMaxPower5G(Integer maxPower5G) {
        this.maxPower5G = maxPower5G;
    }

    public Boolean getSupportChannelLimit() {
        return supportChannelLimit;
    }

    public void setSupportChannelLimit(Boolean supportChannelLimit) {
        this.supportChannelLimit = supportChannelLimit;
    }

    public Integer getChannelLimitMode() {
        return channelLimitMode;
    }

    public void setChannelLimitMode(Integer channelLimitMode) {
        this.channelLimitMode = channelLimitMode;
    }

    public Integer getSupportDfs() {
        return supportDfs;
    }

    public void setSupportDfs(Integer supportDfs) {
        this.supportDfs = supportDfs;
    }

    public Integer getLanPortsNum() {
        return lanPortsNum;
    }

    public void setLanPortsNum(Integer lanPortsNum) {
        this.lanPortsNum = lanPortsNum;
    }

    public List<String> getLanVlanPorts() {
        return lanVlanPorts;
    }

    public void setLanVlanPorts(List<String> lanVlanPorts) {
        this.lanVlanPorts = lanVlanPorts;
    }

    public List<String> getLanPoePorts() {
        return lanPoePorts;
    }

    public void setLanPoePorts(List<String> lanPoePorts) {
        this.lanPoePorts = lanPoePorts;
    }

    public void setCustomizeRegion(Integer customizeRegion) {
        this.customizeRegion = customizeRegion;
    }

    public Integer getSupportRoaming() {
        return supportRoaming;
    }

    public void setSupportRoaming(Integer supportRoaming) {
        this.supportRoaming = supportRoaming;
    }

    @Override
    public String toString() {
        // Reflection prints every field, the additionalProperties map included.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash covers every non-static, non-transient field, including the unknown-property
        // map. Adding a property therefore changes the hash, so an instance should not be changed
        // while it is a key in a hash-based collection.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Two instances are equal only when every field and every additional property are equal. A
        // field that is null on one side and set on the other makes them unequal.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so changes made through it change this object and its
        // JSON output.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this for each JSON key with no matching field. A repeated key overwrites
        // the earlier value.
        this.additionalProperties.put(name, value);
    }

}
