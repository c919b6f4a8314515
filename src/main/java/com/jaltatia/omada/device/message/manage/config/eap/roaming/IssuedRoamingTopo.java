/*
 * Holds one mac string, a second string under pMac and eight Integer readings, mapped to JSON in a
 * fixed order with null fields omitted. Keys not listed are kept in a map and written back out as
 * extra top-level keys. It extends nothing and defines no equals, hashCode or clone, so
 * comparisons fall back to object identity.
 */
package com.jaltatia.omada.device.message.manage.config.eap.roaming;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "mac",
        "pMac",
        "chUti2g",
        "chUti5g",
        "rxR2g",
        "txR2g",
        "rxR5g",
        "txR5g",
        "ethUti",
        "ethR"
})
public class IssuedRoamingTopo {

    @JsonProperty("mac")
    private String mac;

    // The JSON key is pMac with a capital M, while the field and its accessors use pmac. The
    // annotation ties them together, so renaming the field does not change the key.
    @JsonProperty("pMac")
    private String pmac;

    // The Integer fields are boxed, so an unset value is left out rather than written as 0; their
    // JSON keys match the field names exactly.
    @JsonProperty("chUti2g")
    private Integer chUti2g;

    @JsonProperty("chUti5g")
    private Integer chUti5g;

    @JsonProperty("rxR2g")
    private Integer rxR2g;

    @JsonProperty("txR2g")
    private Integer txR2g;

    @JsonProperty("rxR5g")
    private Integer rxR5g;

    @JsonProperty("txR5g")
    private Integer txR5g;

    @JsonProperty("ethUti")
    private Integer ethUti;

    @JsonProperty("ethR")
    private Integer ethR;

    // Starts as an empty HashMap, and the any-setter adds one entry for each unknown key while
    // reading. If a key repeats, the later value overwrites the earlier one.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Returns the live map, so any changes callers make are serialized.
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

    public String getPmac() {
        return this.pmac;
    }

    public Integer getChUti2g() {
        return this.chUti2g;
    }

    public Integer getChUti5g() {
        return this.chUti5g;
    }

    public Integer getRxR2g() {
        return this.rxR2g;
    }

    public Integer getTxR2g() {
        return this.txR2g;
    }

    public Integer getRxR5g() {
        return this.rxR5g;
    }

    public Integer getTxR5g() {
        return this.txR5g;
    }

    public Integer getEthUti() {
        return this.ethUti;
    }

    public Integer getEthR() {
        return this.ethR;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPmac(String pmac) {
        this.pmac = pmac;
    }

    public void setChUti2g(Integer chUti2g) {
        this.chUti2g = chUti2g;
    }

    public void setChUti5g(Integer chUti5g) {
        this.chUti5g = chUti5g;
    }

    public void setRxR2g(Integer rxR2g) {
        this.rxR2g = rxR2g;
    }

    public void setTxR2g(Integer txR2g) {
        this.txR2g = txR2g;
    }

    public void setRxR5g(Integer rxR5g) {
        this.rxR5g = rxR5g;
    }

    public void setTxR5g(Integer txR5g) {
        this.txR5g = txR5g;
    }

    public void setEthUti(Integer ethUti) {
        this.ethUti = ethUti;
    }

    public void setEthR(Integer ethR) {
        this.ethR = ethR;
    }

    // Replaces the map reference outright and drops any entries gathered so far. A null argument
    // makes the next any-setter call throw NullPointerException.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    // Prints every field and the extra map using the Java names, so pmac appears in lowercase
    // here, unlike its JSON key.
    public String toString() {
        return "IssuedRoamingTopo(mac=" + this.getMac() + ", pmac=" + this.getPmac() + ", chUti2g=" + this.getChUti2g() + ", chUti5g=" + this.getChUti5g() + ", rxR2g=" + this.getRxR2g() + ", txR2g=" + this.getTxR2g() + ", rxR5g=" + this.getRxR5g() + ", txR5g=" + this.getTxR5g() + ", ethUti=" + this.getEthUti() + ", ethR=" + this.getEthR() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }
    
}
