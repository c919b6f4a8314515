/*
 * Holds a DHCP guard switch and up to two DHCP server values for JSON, written in the order
 * enable, dhcpSvr1, dhcpSvr2, with nulls left out. Equality and hashing use reflection over these
 * fields. clone() comes unchanged from CommonCloneable, which suits these immutable Integer and
 * String fields.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder({ "enable", "dhcpSvr1", "dhcpSvr2" })
public class DhcpGuardConfig extends CommonCloneable {
    @JsonProperty("enable")
    private Integer enable;
    @JsonProperty("dhcpSvr1")
    private String dhcpSvr1;
    @JsonProperty("dhcpSvr2")
    private String dhcpSvr2;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
