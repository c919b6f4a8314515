/*
 * Holds the device summary read from JSON: model and version strings, uptime, IP, a factory flag
 * and CPU and memory utilisation figures, each bound to a short wire key. As in the client
 * statistics class, unknown keys go into a map through the any-setter and come back out through
 * the any-getter. toString, hashCode and equals are reflective over all fields. On output, null
 * fields are left out and the listed keys are written in a fixed order.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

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

/**
 * NON_NULL drops every null field from the output, so an instance with only model set writes no
 * other named key. The order list names nine of the ten bound keys; "sm" is not in it, so Jackson
 * writes it after the listed ones.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"model", "modelVer", "fwVer", "hwVer", "time", "ip", "fac", "cu", "mu"})
public class OswInformDeviceInfo {

    /* Keep the "JsonProperty" annotation un-changed */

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
    // Kept as a String, unlike the Long uptime in the client statistics class, so the value passes
    // through as text with no numeric parsing.
    @JsonProperty("time")
    private String upTime;
    @JsonProperty("ip")
    private String ip;
    // A Boolean rather than a boolean, so an absent key stays null and is then omitted on output
    // instead of being written as false.
    @JsonProperty("fac")
    private Boolean factory;
    @JsonProperty("cu")
    private Integer cpuUtil;
    @JsonProperty("mu")
    private Integer memUtil;

    @JsonIgnore
    private Map<String, Object> additionalProperties;

    public OswInformDeviceInfo() {
        this.additionalProperties = new HashMap<String, Object>();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Reflective, like hashCode, so an unknown key stored in the extras map makes two otherwise
    // identical instances unequal.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each key that no field matches; a repeated key replaces the earlier
    // value.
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

    public Integer getCpuUtil() {
        return cpuUtil;
    }

    public Integer getMemUtil() {
        return memUtil;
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

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    // Replaces the map by reference, after which setAdditionalProperty writes into the caller's
    // map, which must be non-null and mutable.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
