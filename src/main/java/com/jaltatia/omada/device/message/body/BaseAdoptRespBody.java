/*
 * Generic body of an adoption response. It carries a key, a config version, device information
 * typed by the device kind, controller settings and a component map. Unknown JSON keys are kept in
 * a side map through the any-setter and any-getter, so they are written back out. Equality and
 * hashing use reflection over all fields, and the Lombok-built toString also includes that map.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.adopt.AdoptControllerSetting;
import com.jaltatia.omada.device.message.adopt.AdoptDeviceInfo;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * There is no NON_NULL rule, so unset fields are written as JSON nulls unless the mapper is
 * configured otherwise.
 */
@Getter
@Setter
@ToString
public class BaseAdoptRespBody<T extends AdoptDeviceInfo> implements MessageBody {
    @JsonProperty("key")
    protected String key;

    @JsonProperty("configVersion")
    protected Integer configVersion;

    /**
     * The type parameter fixes the concrete device-information class Jackson binds to for each
     * subclass.
     */
    @JsonProperty("deviceInfo")
    private T deviceInfo;

    @JsonProperty("controllerSetting")
    private AdoptControllerSetting controllerSetting;

    @JsonProperty("components")
    private Map<String, Integer> components;

    /**
     * Lombok's getter is suppressed because the explicit any-getter below already returns this
     * map. The class-level setter still lets callers replace the whole map. The initial capacity
     * is 2, so only a few extra keys are expected.
     */
    @Getter(value = AccessLevel.NONE)
    @JsonIgnore
    protected Map<String, Object> additionalProperties = new HashMap<String, Object>(2);

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    /**
     * Each unknown key lands here, and a later duplicate replaces the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
}
