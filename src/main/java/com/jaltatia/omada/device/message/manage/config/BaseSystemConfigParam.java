/*
 * Base for action parameters whose only field here is rebootDelay, a Long written under that JSON
 * key and omitted when null. BaseSystemConfig copies it by calling clone on it. Equality and
 * hashing reflect over all fields, including any that subclasses add.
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
@JsonPropertyOrder({"size", "md5", "port"})
public class BaseSystemConfigParam extends CommonCloneable {

    @JsonProperty("rebootDelay")
    private Long rebootDelay;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
