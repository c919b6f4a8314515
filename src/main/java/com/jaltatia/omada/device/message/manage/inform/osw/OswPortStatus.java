/*
 * Holds one switch port's state and counters read from JSON. Link status, speed, duplex,
 * spanning-tree state and mode are integer codes, and per-direction counters are split into
 * broadcast, multicast and error packets, alongside a set of member ports. Short wire keys map to
 * descriptive fields, unknown keys are kept in a map and written back, and equality, hashing and
 * text form come from reflection over every field.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class OswPortStatus {
    @JsonProperty("port")
    private Integer port;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("speed")
    private Integer speed;
    @JsonProperty("duplex")
    private Integer duplex;
    /**
     * The wire keys follow one pattern: the direction "tx" or "rx", then B, M or E for broadcast,
     * multicast or error, then P for packets. For example, "rxMP" maps to rxMultiPkts and "txEP"
     * to txErrorPkts.
     */
    @JsonProperty("tx")
    private Long tx;
    @JsonProperty("txP")
    private Long txPkts;
    @JsonProperty("txBP")
    private Long txBroadPkts;
    @JsonProperty("txMP")
    private Long txMultiPkts;
    @JsonProperty("txEP")
    private Long txErrorPkts;
    @JsonProperty("rx")
    private Long rx;
    @JsonProperty("rxP")
    private Long rxPkts;
    @JsonProperty("rxBP")
    private Long rxBroadPkts;
    @JsonProperty("rxMP")
    private Long rxMultiPkts;
    @JsonProperty("rxEP")
    private Long rxErrorPkts;
    @JsonProperty("stpState")
    private Integer stpState;
    @JsonProperty("mode")
    private Integer mode;
    /**
     * A JSON array is read into a Set, so repeated port numbers collapse: [1, 2, 2] is held as {1,
     * 2}, and the array order is not guaranteed to survive. Reflective equals compares the sets by
     * content, so order never affects equality.
     */
    @JsonProperty("members")
    private Set<Integer> members;
    @JsonIgnore
    private Map<String, Object> additionalProperties;

    /**
     * An initial capacity of 2 keeps the extras map small when few unknown keys are expected; it
     * grows on demand if more arrive.
     */
    public OswPortStatus() {
        this.additionalProperties = new HashMap<String, Object>(2);
    }

    /**
     * Covers every non-static, non-transient field, the member set and extras map included.
     * Mutating any of them while the object sits in a hash-based collection leaves it stored under
     * a stale hash.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Jackson calls this for each JSON key with no matching field; a repeated key overwrites the
     * earlier value in the map.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Returns the live map, so anything put into it here is written as a top-level key on the next
     * serialization.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getSpeed() { return speed; }

    public Integer getDuplex() { return duplex; }

    public Long getTx() {
        return tx;
    }

    public Long getTxPkts() {
        return txPkts;
    }

    public Long getTxBroadPkts() {
        return txBroadPkts;
    }

    public Long getTxMultiPkts() {
        return txMultiPkts;
    }

    public Long getTxErrorPkts() {
        return txErrorPkts;
    }

    public Long getRx() {
        return rx;
    }

    public Long getRxPkts() {
        return rxPkts;
    }

    public Long getRxBroadPkts() {
        return rxBroadPkts;
    }

    public Long getRxMultiPkts() {
        return rxMultiPkts;
    }

    public Long getRxErrorPkts() {
        return rxErrorPkts;
    }

    public Integer getStpState() {
        return stpState;
    }

    public Integer getMode() {
        return mode;
    }

    public Set<Integer> getMembers() {
        return members;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    public void setTx(Long tx) {
        this.tx = tx;
    }

    public void setTxPkts(Long txPkts) {
        this.txPkts = txPkts;
    }

    public void setTxBroadPkts(Long txBroadPkts) {
        this.txBroadPkts = txBroadPkts;
    }

    public void setTxMultiPkts(Long txMultiPkts) {
        this.txMultiPkts = txMultiPkts;
    }

    public void setTxErrorPkts(Long txErrorPkts) {
        this.txErrorPkts = txErrorPkts;
    }

    public void setRx(Long rx) {
        this.rx = rx;
    }

    public void setRxPkts(Long rxPkts) {
        this.rxPkts = rxPkts;
    }

    public void setRxBroadPkts(Long rxBroadPkts) {
        this.rxBroadPkts = rxBroadPkts;
    }

    public void setRxMultiPkts(Long rxMultiPkts) {
        this.rxMultiPkts = rxMultiPkts;
    }

    public void setRxErrorPkts(Long rxErrorPkts) {
        this.rxErrorPkts = rxErrorPkts;
    }

    public void setStpState(Integer stpState) {
        this.stpState = stpState;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setMembers(Set<Integer> members) {
        this.members = members;
    }

    /**
     * Keeps the given map by reference; it must be non-null and mutable, because
     * setAdditionalProperty puts into it directly.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
