/*
 * Holds a port's stormCtrl part as Integer fields: unknownUnicast, multicast, broadcast, action
 * and recoverTime. Each field is left out of the JSON when it is null.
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
public class OswPortStormCtrl extends CommonCloneable {

    @JsonProperty("unknownUnicast")
    private Integer unknownUnicast;

    @JsonProperty("multicast")
    private Integer multicast;

    @JsonProperty("broadcast")
    private Integer broadcast;

    @JsonProperty("action")
    private Integer action;

    @JsonProperty("recoverTime")
    private Integer recoverTime;

    /**
     * All three methods walk the fields by reflection. There is no clone override, so
     * OswPortConfig.clone uses the inherited clone(). That is enough here because every field is
     * an immutable Integer.
     */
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
