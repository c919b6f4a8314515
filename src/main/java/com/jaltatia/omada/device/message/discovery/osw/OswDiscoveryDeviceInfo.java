/*
 * Carries a device's model, version strings, uptime, IP and "fac" flag in and out of JSON through
 * Jackson, with each field tied to a short key by @JsonProperty. Any key without a field is caught
 * by setAdditionalProperty into additionalProperties and emitted again by getAdditionalProperties,
 * so unrecognised data survives a read followed by a write. Null fields are omitted, and output
 * keys come in the order named on the class.
 */
package com.jaltatia.omada.device.message.discovery.osw;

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
@JsonPropertyOrder({"model", "modelVer", "fwVer", "hwVer", "sm", "time", "ip", "fac"})
public class OswDiscoveryDeviceInfo {
    @JsonProperty("model")
    private String model;
    @JsonProperty("modelVer")
    private String modelVersion;
    @JsonProperty("fwVer")
    private String firmwareVersion;
    @JsonProperty("hwVer")
    private String hardwareVersion;
    @JsonProperty("sm")
    private String specialModel;
    @JsonProperty("time")
    private String upTime;
    @JsonProperty("ip")
    private String ip;
    //Whether the device is in factory status
    @JsonProperty("fac")
    private Boolean factory;

    // Ignored as a property so the map is never written under its own name; only the any-getter
    // and any-setter touch it for JSON.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // Hashes every field by reflection, extra keys included, matching equals below so that equal
    // objects share a hash code.
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the map itself, not a copy, so a caller's changes appear in later output and in
        // equality checks.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key overwrites the earlier value, since HashMap.put keeps one entry
        // per key.
        this.additionalProperties.put(name, value);
    }

    public String getModel() {
        return model;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSpecialModel() {
        return specialModel;
    }

    public String getUpTime() {
        return upTime;
    }

    public String getIp() {
        return ip;
    }

    public Boolean getFactory() {
        return factory;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSpecialModel(String specialModel) {
        this.specialModel = specialModel;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setFactory(Boolean factory) {
        this.factory = factory;
    }

    // Swaps in a new map rather than merging; later unknown keys are added to whichever map is
    // held.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
