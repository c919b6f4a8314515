/*
 * Request body of a notification. It maps the short keys nid, sub, nre and ctnt onto fields, with
 * free-form content held as a map. Unknown keys go into a side map through the any-setter and come
 * back out through the any-getter. Equality, hashing and toString all use reflection over every
 * field, including both maps.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Setter
@Getter
public class NotifyRequestBody implements MessageBody {
    @JsonProperty("nid")
    private Integer notifyId;

    @JsonProperty("sub")
    private Integer subject;

    @JsonProperty("nre")
    private Integer noReply;

    /**
     * The map is bound from whatever object the ctnt key carries; it stays null when the key is
     * absent.
     */
    @JsonProperty("ctnt")
    private Map<String, Object> content;

    /**
     * Lombok generates only the setter here, because getAdditionalProperties is written out below.
     * The map starts empty.
     */
    @Setter
    @Getter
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

    /**
     * Each unrecognised key is stored here, and a repeated key keeps the last value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Returns the live map, so its entries are written as top-level keys next to nid, sub, nre and
     * ctnt.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
}
