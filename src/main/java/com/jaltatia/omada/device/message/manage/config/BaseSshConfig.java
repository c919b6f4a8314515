/*
 * Abstract base for SSH settings serialized as global, port and l3_enable in that order, with null
 * values left out. Subclasses inherit these three fields and the reflective equals and hashCode,
 * which also compare any fields a subclass adds, since the reflection walks the class hierarchy.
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
@JsonPropertyOrder({"global", "port", "l3_enable"})
public abstract class BaseSshConfig extends CommonCloneable {

    @JsonProperty("global")
    private Integer global;
    @JsonProperty("port")
    private Integer port;
    @JsonProperty("l3_enable")
    private Integer l3Enable;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
