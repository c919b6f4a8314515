/*
 * Holds a delay and an effect code as nullable Integers under the JSON keys delay and effect, and
 * either is left out of output when null. Reflection-based equals and hashCode make two instances
 * equal only when both fields match.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@NoArgsConstructor
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DelayEffectConfig extends CommonCloneable {

    @JsonProperty("delay")
    private Integer delay;
    @JsonProperty("effect")
    private Integer effect;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
