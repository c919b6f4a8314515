/*
 * Maps a message header's version, device, MAC, type, error and compress fields to and from JSON
 * through Jackson, leaving nulls out and writing keys in the order named on the class. The
 * any-setter collects keys that have no field in additionalProperties, and the any-getter writes
 * them back at the top level.
 */
package com.jaltatia.omada.device.message.header;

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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"version", "device", "mac", "type", "error", "compress"})
public class DeviceHeader {
    @JsonProperty("version")
    private String version;
    @JsonProperty("device")
    private String device;
    @JsonProperty("mac")
    private String mac;
    // type and error are boxed, so a header without them reads as null rather than 0 and is
    // written without those keys.
    @JsonProperty("type")
    private Integer type;
    @JsonProperty("error")
    private Integer error;
    @JsonProperty("compress")
    private String compress;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Reflection covers every field, additionalProperties included, so unknown keys affect both
    // hashing and equality.
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A key seen twice keeps only its last value.
        this.additionalProperties.put(name, value);
    }

    public String getVersion() {
        return version;
    }

    public String getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public Integer getType() {
        return type;
    }

    public Integer getError() {
        return error;
    }

    public String getCompress() {
        return compress;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    // Replaces the held map; later any-setter calls add to the new one.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    // Built by hand through the getters rather than by reflection, so a new field shows up here
    // only if it is also added to this string.
    public String toString() {
        return "DeviceHeader(version=" + this.getVersion() + ", device=" + this.getDevice() + ", mac=" + this.getMac() + ", type=" + this.getType() + ", error=" + this.getError() + ", compress=" + this.getCompress() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }
}
