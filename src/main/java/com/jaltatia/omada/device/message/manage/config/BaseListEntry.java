/*
 * Carries a list entry's id and operation code under the JSON keys id and operation; the Java
 * field behind id is entryId, and null fields are omitted on output. Equality and hashing reflect
 * over all fields, so two entries match only when both values match, nulls included.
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
public class BaseListEntry extends CommonCloneable {

    @JsonProperty("id")
    private Integer entryId;
    @JsonProperty("operation")
    private Integer operation;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
