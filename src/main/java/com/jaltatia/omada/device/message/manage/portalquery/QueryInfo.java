/*
 * Jackson bean for a portal query entry whose Java names differ from its JSON keys: clientMac maps
 * to mac and radioId to rid, while ssid and vid match. The any-setter and any-getter keep unmapped
 * keys in additionalProperties, and null fields are omitted on output. Equality, hashing and
 * toString use reflection over every field, the extra map included.
 */
package com.jaltatia.omada.device.message.manage.portalquery;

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
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "clientMac",
    "radioId",
    "ssid",
    "vid"
})
public class QueryInfo {

    // The JSON key is mac, so a payload must use mac to fill this field. A clientMac key would
    // land in additionalProperties instead.
    @JsonProperty("mac")
    private String clientMac;
    // The rid key fills radioId in the same way.
    @JsonProperty("rid")
    private Integer radioId;
    @JsonProperty("ssid")
    private String ssid;
    @JsonProperty("vid")
    private Integer vid;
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

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // Only this singular method receives unknown keys during deserialization.
    // setAdditionalProperties below replaces the whole map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getClientMac() {
        return clientMac;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getVid() {
        return vid;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
