/*
 * Jackson bean for a speed test notice holding five Integer values keyed portId, status, latency,
 * down and up. On output, null fields are dropped and the rest are written in the listed order.
 * Equality, hashing and text all come from Commons Lang reflection over the declared fields.
 */
package com.jaltatia.omada.device.message.manage.notify.req;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Because of NON_NULL, a request with only portId and status set serializes to just those two
 * keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "portId",
    "status",
    "latency",
    "down",
    "up"
})
public class SpeedTestNotifyReq{

    @JsonProperty("portId")
    private Integer portId;

    @JsonProperty("status")
    private Integer status;

    @JsonProperty("latency")
    private Integer latency;

    @JsonProperty("down")
    private Integer down;

    @JsonProperty("up")
    private Integer up;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // reflectionEquals compares each declared field, so two requests with the same five values are
    // equal, and hashCode reads the same fields, which keeps the two consistent.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    public Integer getPortId() {
        return portId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getLatency() {
        return latency;
    }
    public Integer getDown(){
        return down;
    }

    public Integer getUp(){
        return up;
    }

    public void setPortId(Integer portId) {
        this.portId = portId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setLatency(Integer latency) {
        this.latency = latency;
    }

    public void setDown(Integer down){
        this.down = down;
    }

    public void setUp(Integer up){
        this.up = up;
    }


}
