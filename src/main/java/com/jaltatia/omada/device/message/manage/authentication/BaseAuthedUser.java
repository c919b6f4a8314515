/*
 * Holds the fields shared by authenticated-client records (client MAC, result code, start and end
 * times, and up and down limits), each tied to a short JSON key for Jackson. Being abstract, it is
 * created only through subclasses, which add their own keys and inherit its equality, hashing and
 * string form.
 */
package com.jaltatia.omada.device.message.manage.authentication;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class BaseAuthedUser {
    @JsonProperty("mac")
    private String clientMac;
    @JsonProperty("rst")
    private Integer authedResult;
    @JsonProperty("start")
    private Long startTime;
    @JsonProperty("end")
    private Long endTime;
    @JsonProperty("up")
    private Long upLimit;
    @JsonProperty("down")
    private Long downLimit;
    /**
     * Hidden from JSON in both directions, so it is set only through its deprecated setter and
     * does not survive being written and read back.
     */
    @JsonIgnore
    private Long dataUsageLimit;

    /**
     * Reflection starts at the runtime class and walks up through this one, so subclass fields and
     * the JSON-hidden dataUsageLimit all take part in hashing, equality and toString.
     */
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public String getClientMac() {
        return clientMac;
    }

    public Integer getAuthedResult() {
        return authedResult;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getUpLimit() {
        return upLimit;
    }

    public Long getDownLimit() {
        return downLimit;
    }

    /**
     * @see com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser#setDataUsageLimit(java.lang.Long)
     */
    @Deprecated
    public Long getDataUsageLimit() {
        return dataUsageLimit;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public void setAuthedResult(Integer authedResult) {
        this.authedResult = authedResult;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setUpLimit(Long upLimit) {
        this.upLimit = upLimit;
    }

    public void setDownLimit(Long downLimit) {
        this.downLimit = downLimit;
    }

    @Deprecated
    public void setDataUsageLimit(Long dataUsageLimit) {
        this.dataUsageLimit = dataUsageLimit;
    }
}
