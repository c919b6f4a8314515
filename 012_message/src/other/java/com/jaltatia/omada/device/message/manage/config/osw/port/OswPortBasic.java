/*
 * Holds a port's basic settings (name, enable value, link speed and duplex) as one part of a JSON
 * message, with null fields left out when it is serialized.
 */
package com.jaltatia.omada.device.message.manage.config.osw.port;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OswPortBasic extends CommonCloneable {

    @JsonProperty("name")
    private String name;

    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("linkSpeed")
    private Integer linkSpeed;

    @JsonProperty("duplex")
    private Integer duplex;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
