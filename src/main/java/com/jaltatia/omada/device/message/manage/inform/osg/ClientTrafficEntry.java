/*
 * Jackson-mapped record of one client's transmit and receive counters, bound by the short JSON
 * keys on each field. Keys with no matching field are collected by the any-setter into
 * additionalProperties, and the any-getter writes them back as top-level keys, so a
 * parse-then-write round trip keeps them. Equality, hash code and string form are built by
 * reflection over every field, the extra-key map included.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ClientTrafficEntry {
    @JsonProperty("mac")
    private String mac;

    @JsonProperty("tx")
    private Long tx;

    @JsonProperty("rx")
    private Long rx;
    /**
     * The wire keys "txP" and "rxP" differ from the Java names, so renaming these fields is safe
     * but changing the annotation values breaks parsing.
     */
    @JsonProperty("txP")
    private Long txPacket;

    @JsonProperty("rxP")
    private Long rxPacket;


    /**
     * Ignored as a property, so the map is never nested under its own name; its entries reach JSON
     * only through getAdditionalProperties.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @Override
    public int hashCode() {
        // Reflection reads every non-static, non-transient field, so two entries that differ only
        // in an unknown key hash differently.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Also reflective and field-by-field, additionalProperties included, which keeps it
        // consistent with hashCode.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString((this));
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A duplicate key overwrites the earlier value, so the last one seen wins.
        this.additionalProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String,Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getMac() {
        return mac;
    }

    public Long getTx() {
        return tx;
    }

    public Long getRx() {
        return rx;
    }

    public Long getTxPacket() {
        return txPacket;
    }

    public Long getRxPacket() {
        return rxPacket;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTx(Long tx) {
        this.tx = tx;
    }

    public void setRx(Long rx) {
        this.rx = rx;
    }

    public void setTxPacket(Long txPacket) {
        this.txPacket = txPacket;
    }

    public void setRxPacket(Long rxPacket) {
        this.rxPacket = rxPacket;
    }

    /**
     * The replacement map must be non-null and mutable, because setAdditionalProperty puts into
     * whatever map is held here.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
