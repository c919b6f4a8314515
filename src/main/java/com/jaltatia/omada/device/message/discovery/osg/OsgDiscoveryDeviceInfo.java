/*
 * Holds a device's model, version strings, uptime, IP and "fac" flag as Jackson reads them from or
 * writes them to JSON, tying each field to a short key through @JsonProperty. Keys with no
 * matching field reach setAdditionalProperty and are kept in additionalProperties.
 * getAdditionalProperties then writes them back at the top level, so reading and writing again
 * keeps them. Null fields are left out of the output, and written keys follow the order fixed on
 * the class.
 */
package com.jaltatia.omada.device.message.discovery.osg;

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
public class OsgDiscoveryDeviceInfo {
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
    // Boxed so that an absent "fac" key stays null and is omitted on output instead of being
    // written as false.
    @JsonProperty("fac")
    private Boolean factory;

    // Kept out of normal property handling so no key named additionalProperties is ever produced;
    // the any-getter spreads its entries into the top level instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Compares every field by reflection, including the map of unknown keys, so two objects that
    // differ only in one extra key are unequal; hashCode draws on the same fields so the two stay
    // consistent.
    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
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

    // Replaces the map rather than merging into it; later calls to the any-setter add to the map
    // given here.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
