/*
 * Jackson data holder for the device details an EAP reports during discovery: name, model,
 * versions, uptime, IP, load figures and the wireless-link and factory flags. Fields bind to JSON
 * keys through @JsonProperty, and unknown keys are kept in additionalProperties as in
 * EapDeviceMisc. wirelessLinked differs from the other fields because both its getter and its
 * setter turn null into false. equals, hashCode and toString work by reflection on the raw fields.
 */
package com.jaltatia.omada.device.message.discovery.eap;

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
    "name",
    "model",
    "modelVersion",
    "firmwareVersion",
    "hardwareVersion",
    "specialModel",
    "upTime",
    "ip",
    "cpuUti",
    "memUti",
    "wirelessLinked",
    "isFactory"
})
public class EapDiscoveryDeviceInfo {

    @JsonProperty("name")
    private String name;
    @JsonProperty("model")
    private String model;
    @JsonProperty("modelVersion")
    private String modelVersion;
    @JsonProperty("firmwareVersion")
    private String firmwareVersion;
    @JsonProperty("hardwareVersion")
    private String hardwareVersion;
    @JsonProperty("specialModel")
    private String specialModel;
    @JsonProperty("upTime")
    private String upTime;
    @JsonProperty("ip")
    private String ip;
    // The wire keys "cpuUti" and "memUti" differ from the field names cpuUtil and memUtil. JSON
    // must use the short keys.
    @JsonProperty("cpuUti")
    private Integer cpuUtil;
    @JsonProperty("memUti")
    private Integer memUtil;
    @JsonProperty("wirelessLinked")
    private Boolean wirelessLinked;
    // The JSON key "isFactory" binds to the property factory, which is reached through getFactory
    // and setFactory.
    @JsonProperty("isFactory")
    private Boolean factory;

    // Unlike EapDeviceMisc, this map can also be replaced whole through setAdditionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Jackson serializes through this getter, so NON_NULL never drops wirelessLinked; a value that
    // was never set is written as false. equals reads the field itself, so a fresh instance (field
    // null) and one whose setter got null (field false) are not equal even though both getters
    // return false.
    @JsonProperty("wirelessLinked")
    public Boolean getWirelessLinked() {
        if (this.wirelessLinked == null) {
            return false;
        }
        return wirelessLinked;
    }

    @JsonProperty("wirelessLinked")
    public void setWirelessLinked(Boolean wirelessLinked) {
        // An explicit JSON null or a null argument is stored as false.
        if (wirelessLinked == null) {
            this.wirelessLinked = false;
        } else {
            this.wirelessLinked = wirelessLinked;
        }
    }

    public Boolean getFactory() {
        return factory;
    }

    public void setFactory(Boolean factory) {
        this.factory = factory;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash covers the raw fields, so wirelessLinked being null or false gives different
        // hashes.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so callers that change it change what the any-getter writes.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    public String getName() {
        return name;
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

    public Integer getCpuUtil() {
        return cpuUtil;
    }

    public Integer getMemUtil() {
        return memUtil;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    // Stores the given map reference without copying it. A null map would make the next
    // setAdditionalProperty call throw NullPointerException on put.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
