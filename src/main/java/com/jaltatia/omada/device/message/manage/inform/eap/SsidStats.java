/*
 * Carries the per-SSID figures an EAP reports (client count, downstream and upstream bytes and the
 * BSSID), read from and written to JSON by Jackson under short keys. Keys not declared here are
 * gathered into additionalProperties on read and written back as top-level keys on write. Null
 * fields are omitted on output, and equality and hashing use reflection over all instance fields.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SsidStats {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("ssid")
    private String ssidName;

    @JsonProperty("clntNum")
    private Integer clientNum;

    /**
     * Byte counters are Long so totals beyond Integer.MAX_VALUE, about 2.1 GB, still fit; a
     * missing key leaves the field null rather than zero.
     */
    @JsonProperty("down")
    private Long downBytes;

    @JsonProperty("up")
    private Long upBytes;

    @JsonProperty("bssid")
    private String bssid;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }


    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    public Long getId() {
        return id;
    }

    public String getSsidName() {
        return ssidName;
    }

    public Integer getClientNum() {
        return clientNum;
    }

    public Long getDownBytes() {
        return downBytes;
    }

    public Long getUpBytes() {
        return upBytes;
    }

    public String getBssid() {
        return bssid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public void setClientNum(Integer clientNum) {
        this.clientNum = clientNum;
    }

    public void setDownBytes(Long downBytes) {
        this.downBytes = downBytes;
    }

    public void setUpBytes(Long upBytes) {
        this.upBytes = upBytes;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    @Override
    public String toString() {
        return "SsidStats(id=" + this.getId() + ", ssidName=" + this.getSsidName() + ", clientNum=" + this.getClientNum() + ", downBytes=" + this.getDownBytes() + ", upBytes=" + this.getUpBytes() + ", bssid=" + this.getBssid() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }
}
