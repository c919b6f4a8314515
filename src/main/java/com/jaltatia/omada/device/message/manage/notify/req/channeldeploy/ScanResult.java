/*
 * Jackson bean for one radio's scan entry: a radio id, a channel width, a list of ChannelsInfo
 * entries and a list of bssid strings. The any-setter catches keys that no field binds and stores
 * them in additionalProperties, and the any-getter writes them back out. Unknown JSON keys
 * therefore survive a read and write round trip. Null fields are omitted on output.
 */
package com.jaltatia.omada.device.message.manage.notify.req.channeldeploy;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "radioId",
    "chWidth",
    "channels",
    "bssids"
})
public class ScanResult {

    @JsonProperty("radioId")
    private Integer radioId;
    @JsonProperty("chWidth")
    private Integer chWidth;
    @JsonProperty("channels")
    private List<ChannelsInfo> channels;
    @JsonProperty("bssids")
    private List<String> bssids;
    // Ignored as a normal property so it is not nested under its own key. It starts as an empty
    // HashMap, so the any-setter can put into it right away.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
        // Reflection also covers additionalProperties, so two results with equal named fields but
        // different extra keys are not equal.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    // Returns the map itself, not a copy, so a caller's changes to it show up in later
    // serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        // Repeated keys overwrite, so only the last value seen for a name is kept.
        this.additionalProperties.put(name, value);
    }


    public Integer getRadioId() {
        return radioId;
    }
    public Integer getChWidth() {
        return chWidth;
    }
    public List<ChannelsInfo> getChannels() {
        return channels;
    }
    public List<String> getBssids() {
        return bssids;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setChWidth(Integer chWidth) {
        this.chWidth = chWidth;
    }

    public void setChannels(List<ChannelsInfo> channels) {
        this.channels = channels;
    }

    public void setBssids(List<String> bssids) {
        this.bssids = bssids;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
