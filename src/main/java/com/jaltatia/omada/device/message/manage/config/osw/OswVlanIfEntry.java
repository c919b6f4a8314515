/*
 * Describes one entry of the vlanIfs list: a vlan number, a status, and nested ip, dhcpServer and
 * dhcpRelay objects, written as JSON in that order with null parts left out. It extends no base
 * class, so it has no clone of its own. equals and hashCode compare the five fields by reflection,
 * with the nested objects compared through their own equals and hashCode.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "vlan", "status", "ip", "dhcpServer", "dhcpRelay" })
public class OswVlanIfEntry {
    @JsonProperty("vlan")
    private Integer vlan;

    @JsonProperty("status")
    private Integer status;

    // Nested objects are held by reference: the getter returns the same instance, so changes made
    // through it show up in this entry and in its hash.
    @JsonProperty("ip")
    private OswIpSettingConfig ip;

    @JsonProperty("dhcpServer")
    private OswDhcpServerConfig dhcpServer;

    @JsonProperty("dhcpRelay")
    private OswDhcpRelayConfig dhcpRelay;

    // The hash depends on the nested objects' hashCode, so an entry stored in a hash-based
    // collection must not have its nested settings changed while it is stored.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public Integer getVlan() {
        return this.vlan;
    }

    public Integer getStatus() {
        return this.status;
    }

    public OswIpSettingConfig getIp() {
        return this.ip;
    }

    public OswDhcpServerConfig getDhcpServer() {
        return this.dhcpServer;
    }

    public OswDhcpRelayConfig getDhcpRelay() {
        return this.dhcpRelay;
    }

    public void setVlan(final Integer vlan) {
        this.vlan = vlan;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setIp(final OswIpSettingConfig ip) {
        this.ip = ip;
    }

    public void setDhcpServer(final OswDhcpServerConfig dhcpServer) {
        this.dhcpServer = dhcpServer;
    }

    public void setDhcpRelay(final OswDhcpRelayConfig dhcpRelay) {
        this.dhcpRelay = dhcpRelay;
    }

    @Override
    public String toString() {
        return "OswVlanIfEntry(vlan=" + this.getVlan() +
                ", status=" + this.getStatus() +
                ", ip=" + this.getIp() +
                ", dhcpServer=" + this.getDhcpServer() +
                ", dhcpRelay=" + this.getDhcpRelay() +
                ")";
    }
}
