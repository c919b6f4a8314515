/*
 * Holds two integer LED settings for JSON messages and omits nulls when written. Equality and
 * hashing compare all fields by reflection. Clone is not overridden, so copying is whatever
 * CommonCloneable provides.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgLedConfig extends CommonCloneable {

    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("locate")
    private Integer locate;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
