/*
 * Holds the IGMP switch and version string for JSON and drops null fields when written. Equality
 * and hashing compare every field by reflection. Clone is not overridden, so the copy comes from
 * what CommonCloneable provides.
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
public class OsgIptvConfig extends CommonCloneable {

    @JsonProperty("igmpEnable")
    private Boolean igmpEnable;

    @JsonProperty("igmpVersion")
    private String igmpVersion;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
