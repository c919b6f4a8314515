/*
 * Maps a JSON object of device identity and status fields (name, model, versions, uptime, address,
 * load, link state, factory flag) onto typed fields through Jackson, omitting null fields on
 * output and keeping unknown keys in additionalProperties for round trips. wirelessLinked is
 * normalised so its getter never yields null. equals, hashCode and toString are reflective over
 * all fields, the extra-key map included.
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

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * @description EapDiscoveryDeviceInfo 是保存 eap 设备信息的 bean
 */

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name", "model", "modelVersion", "firmwareVersion", "hardwareVersion", "specialModel",
        "upTime", "ip", "cpuUti", "memUti", "wirelessLinked", "isFactory"})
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

    // The JSON keys cpuUti and memUti differ from the field names; the annotations, not the
    // fields, fix the wire names.
    @JsonProperty("cpuUti")
    private Integer cpuUtil;

    @JsonProperty("memUti")
    private Integer memUtil;

    @JsonProperty("wirelessLinked")
    private Boolean wirelessLinked;

    @JsonProperty("isFactory")
    private Boolean factory;


    public Boolean getFactory() {
        return factory;
    }

    public void setFactory(Boolean factory) {
        this.factory = factory;
    }

    // Returns false when the field is null, so this key is always written despite the non-null
    // inclusion rule; a bean never given a value still outputs wirelessLinked as false.
    @JsonProperty("wirelessLinked")
    public Boolean getWirelessLinked() {
        if (this.wirelessLinked == null) {
            return false;
        }
        return wirelessLinked;
    }

    @JsonProperty("wirelessLinked")
    public void setWirelessLinked(Boolean wirelessLinked) {
        // An explicit JSON null is stored as false. A bean that was never set keeps null in the
        // field, so reflective equals treats it as different from one set with null, although both
        // getters return false.
        if (wirelessLinked == null) {
            this.wirelessLinked = false;
        } else {
            this.wirelessLinked = wirelessLinked;
        }
    }

    // Starts as an empty map so the any-setter can put entries without a null check; the
    // class-level Lombok setter also lets a caller replace the whole map.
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
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
