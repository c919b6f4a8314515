/*
 * Holds one pairing of an SSID number with a radio number as a JSON object with keys ssidId and
 * radioId, leaving out whichever is null when written. Equality and hash code are computed by
 * reflection over every field, so any field added later takes part in both.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@NoArgsConstructor
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
public class BandSsidEntry extends CommonCloneable {

    @JsonProperty("ssidId")
    private Integer ssidId;
    @JsonProperty("radioId")
    private Integer radioId;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
