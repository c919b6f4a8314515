/*
 * Holds a DHCP server setting for Jackson mapping, adding to OswDhcpBaseConfig an address and
 * netmask, primary and secondary DNS, a lease time, a gateway and option138, with nulls omitted.
 * No property order is set, so Jackson's default order applies. Equality and hashing use
 * reflection, and toString puts the parent's text before this class's fields.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswDhcpServerConfig extends OswDhcpBaseConfig {

    @JsonProperty("ip")
    private String  ip;

    @JsonProperty("netmask")
    private String  netmask;

    @JsonProperty("priDns")
    private String  priDns;

    @JsonProperty("sndDns")
    private String  sndDns;

    /**
     * Kept as an Integer with no range check, so null is omitted from the JSON and 0 or negative
     * values are written as given.
     */
    @JsonProperty("leasetime")
    private Integer leasetime;

    @JsonProperty("gateway")
    private String  gateway;

    @JsonProperty("option138")
    private String  option138;

    @Override
    public int hashCode() {
        // Reflection hashing walks up the class chain, so fields of OswDhcpBaseConfig count in the
        // hash as well as those declared here.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public String getIp() {
        return ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getPriDns() {
        return priDns;
    }

    public String getSndDns() {
        return sndDns;
    }

    public Integer getLeasetime() {
        return leasetime;
    }

    public String getGateway() {
        return gateway;
    }

    public String getOption138() {
        return option138;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setPriDns(String priDns) {
        this.priDns = priDns;
    }

    public void setSndDns(String sndDns) {
        this.sndDns = sndDns;
    }

    public void setLeasetime(Integer leasetime) {
        this.leasetime = leasetime;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setOption138(String option138) {
        this.option138 = option138;
    }

    public String toString() {
        // The parent's toString output is nested under "super=", so its fields appear before this
        // class's.
        return "OswDhcpServerConfig(super=" + super.toString() + ", ip=" + this.getIp() + ", netmask=" + this.getNetmask() + ", priDns=" + this.getPriDns() + ", sndDns=" + this.getSndDns() + ", leasetime=" + this.getLeasetime() + ", gateway=" + this.getGateway() + ", option138=" + this.getOption138() + ")";
    }
}
