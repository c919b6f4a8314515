/*
 * Jackson-mapped device summary: model, firmware and hardware versions, uptime, address, factory
 * flag and CPU and memory utilisation. It serialises only non-null fields, in a fixed key order.
 * Keys without a field are kept in additionalProperties and emitted through the any-getter. Lombok
 * @Data provides the accessors. The explicit reflective toString, hashCode and equals replace the
 * generated ones.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * NON_NULL means an unset field is left out of the output rather than written as null. The order
 * list fixes the sequence of the ten known keys.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"model", "modelVer","fwVer","hwVer","sm","time","ip","fac","cu","mu"})
public class OsgInformDeviceInfo {
    /**
     * The model name of the device.
     */
    @JsonProperty("model")
    private String model;

    /**
     * The model version of the device.
     */
    @JsonProperty("modelVer")
    private String modelVersion;

    /**
     * The firmware version of the device.
     */
    @JsonProperty("fwVer")
    private String firmwareVersion;

    /**
     * The hardware version of the device.
     */
    @JsonProperty("hwVer")
    private String hardwareVersion;

    /**
     * The special model of the device.
     */
    @JsonProperty("sm")
    private String specialModel;

    /**
     * The uptime of the device.
     */
    @JsonProperty("time")
    private String upTime;

    /** The ip address of the device *  */
    @JsonProperty("ip")
    private String ip;

    // A Boolean, so a missing "fac" stays null rather than false and is then left out on output.
    @JsonProperty("fac")
    private Boolean factory;

    // "cu" and "mu" are whole-number Integers, not fractional values.
    @JsonProperty("cu")
    private Integer cpuUtil;

    @JsonProperty("mu")
    private Integer memUtil;

    // Excluded as a named property; its entries surface only through the any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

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
    public Map<String,Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A duplicate key overwrites the stored value.
        this.additionalProperties.put(name, value);
    }
}
