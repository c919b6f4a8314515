/*
 * Holds one JSON object of four nullable settings: an id, an enable flag and two limits. They are
 * written in the listed key order, with null fields left out. Lombok generates the accessors and
 * toString, while equals and hashCode below work by reflection.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Data;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Data
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "enable",
        "downLimit",
        "upLimit"
})
public class SsidRateLimit extends CommonCloneable  {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("enable")
    private Boolean enable;
    @JsonProperty("downLimit")
    private Integer downLimit;
    @JsonProperty("upLimit")
    private Integer upLimit;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Reflection compares every field, inherited ones included, which is the same field set
        // hashCode reads, so equal objects hash alike.
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
