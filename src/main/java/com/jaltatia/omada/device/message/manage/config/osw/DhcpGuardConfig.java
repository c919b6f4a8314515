/*
 * Holds a DHCP guard setting, made up of an enable flag and two DHCP server address strings, for
 * Jackson mapping, with nulls omitted and properties written in the listed order. Equality and
 * hashing compare the fields by reflection, and toString prints the three values.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"enable", "dhcpSvr1", "dhcpSvr2"})
public class DhcpGuardConfig extends CommonCloneable {

    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("dhcpSvr1")
    private String  dhcpSvr1;

    @JsonProperty("dhcpSvr2")
    private String  dhcpSvr2;

    @Override
    public int hashCode() {
        // Hashes by reflection over the fields, so two configs holding equal values give the same
        // hash, matching equals below.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or an unrelated class; server addresses are compared as plain
        // strings, so two spellings of one address count as different.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public Integer getEnable() {
        return enable;
    }

    public String getDhcpSvr1() {
        return dhcpSvr1;
    }

    public String getDhcpSvr2() {
        return dhcpSvr2;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setDhcpSvr1(String dhcpSvr1) {
        this.dhcpSvr1 = dhcpSvr1;
    }

    public void setDhcpSvr2(String dhcpSvr2) {
        this.dhcpSvr2 = dhcpSvr2;
    }

    public String toString() {
        return "DhcpGuardConfig(enable=" + this.getEnable() + ", dhcpSvr1=" + this.getDhcpSvr1() + ", dhcpSvr2=" + this.getDhcpSvr2() + ")";
    }
}
