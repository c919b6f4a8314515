/*
 * Holds one mac string, a flat list of integers under param and a nested list of integer lists
 * under paramUp, mapped to JSON in that order with null fields left out. It does not extend
 * CommonCloneable and defines no equals or hashCode, so instances compare by identity. Keys it
 * does not map are kept in a map and written back out.
 */
package com.jaltatia.omada.device.message.manage.config.eap.roaming;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "mac",
        "param",
        "paramUp"
})
public class IssuedRoamingPat {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("param")
    private List<Integer> params;

    // Serialized as an array of arrays, such as [[1,2],[3]], and the inner lists may differ in
    // length.
    @JsonProperty("paramUp")
    private List<List<Integer>> paramUp;

    // Filled during reading by the any-setter that takes one name and value pair. The any-getter
    // emits its entries as extra top-level keys.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getMac() {
        return this.mac;
    }

    public List<Integer> getParams() {
        return this.params;
    }

    public List<List<Integer>> getParamUp() {
        return this.paramUp;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setParams(List<Integer> params) {
        this.params = params;
    }

    public void setParamUp(List<List<Integer>> paramUp) {
        this.paramUp = paramUp;
    }

    // Swaps in the caller's map itself. Later any-setter calls write into that map, and a null map
    // makes the next such call throw NullPointerException.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public String toString() {
        return "IssuedRoamingPat(mac=" + this.getMac() + ", params=" + this.getParams() + ", paramUp=" + this.getParamUp() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }

}
