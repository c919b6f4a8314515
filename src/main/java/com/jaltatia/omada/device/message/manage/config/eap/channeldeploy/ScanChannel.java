/*
 * Holds three optional values, a command id, a radio id and a channel, mapped one to one onto JSON
 * keys of the same names. Beyond its accessors, it only computes equality, hashing and the string
 * form by reflection; cloning is inherited unchanged from CommonCloneable.
 */
package com.jaltatia.omada.device.message.manage.config.eap.channeldeploy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Any of the three fields left null is dropped from the JSON, and keys that are present come out
 * in the order cmdId, radioId, channel.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "cmdId",
        "radioId",
        "channel"
})
public class ScanChannel extends CommonCloneable {

    @JsonProperty("cmdId")
    private Long cmdId;

    @JsonProperty("radioId")
    private Integer radioId;

    @JsonProperty("channel")
    private Integer channel;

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

    public Long getCmdId() {
        return cmdId;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setCmdId(Long cmdId) {
        this.cmdId = cmdId;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }
}
