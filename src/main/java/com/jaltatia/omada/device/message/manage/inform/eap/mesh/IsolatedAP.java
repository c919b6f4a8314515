/*
 * Describes one isolated access point in mesh data, mapping compact JSON keys like "ch", "ctrlId",
 * "chainNum" and "fac" onto named fields for Jackson. Unknown keys are captured into
 * additionalProperties on read and flattened back into top-level keys on write. toString, equals
 * and hashCode are all reflection-based, so they cover every instance field, the extra-keys map
 * included.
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
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Null values are omitted on output, but snr and meshChainNum are primitives and so always appear,
 * as 0 when the input lacks them; channel, rssi and factory stay null and are skipped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IsolatedAP {

    @JsonProperty("mac")
    private String mac;
    @JsonProperty("ch")
    private Integer channel;
    @JsonProperty("model")
    private String model;
    @JsonProperty("modelVer")
    private String modelVersion;
    @JsonProperty("rssi")
    private Integer rssi;
    @JsonProperty("snr")
    private int snr;
    @JsonProperty("ctrlId")
    private String controllerId;
    @JsonProperty("chainNum")
    private int meshChainNum;
    @JsonProperty("fac")
    private Boolean factory;

    /**
     * Starts empty and collects unrecognised keys through setAdditionalProperty; JsonIgnore stops
     * it from being written as a nested object under its own name.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Prints the class name, an identity hash and each field as name=value, unlike the
     * hand-written toString in ChildAP.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Two instances are equal only when all fields match, so differing unknown keys in
     * additionalProperties make otherwise identical records unequal.
     */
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

    public Integer getChannel() {
        return channel;
    }

    public String getModel() {
        return model;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public Integer getRssi() {
        return rssi;
    }

    public int getSnr() {
        return snr;
    }

    public String getControllerId() {
        return controllerId;
    }

    public int getMeshChainNum() {
        return meshChainNum;
    }

    public Boolean getFactory() {
        return factory;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSnr(int snr) {
        this.snr = snr;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public void setMeshChainNum(int meshChainNum) {
        this.meshChainNum = meshChainNum;
    }

    public void setFactory(Boolean factory) {
        this.factory = factory;
    }

    /**
     * Swaps in the given map by reference, so if the map is shared, writes through either holder
     * are seen by the other.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
