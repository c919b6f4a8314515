/*
 * Carries a port's dot1x values (enable, mab and authorized) as an optional part of a port
 * configuration message. Null fields are dropped from the JSON.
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
public class OswPortDot1x extends CommonCloneable {

    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("mab")
    private Integer mab;

    @JsonProperty("authorized")
    private Integer authorized;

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
