/*
 * Holds a static IPv4 setup as plain mutable fields with getters and setters: an address, a
 * netmask, a gateway, an MTU and two DNS servers. Nothing is validated or defaulted, so any field
 * stays null until it is set, and toString reports every field.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

public class Ipv4StaticDO {
    private String ipaddr;
    private String netmask;
    private String gateway;
    /**
     * Boxed Integer, so an unset MTU stays null rather than becoming 0.
     */
    private Integer mtu;
    private String dns1;
    private String dns2;

    public String getIpaddr() {
        return ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public Integer getMtu() {
        return mtu;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setMtu(Integer mtu) {
        this.mtu = mtu;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    @Override
    public String toString() {
        // Reads through the getters, so a subclass override shows up here; string concatenation
        // writes an unset field as the text null, e.g. mtu=null.
        return "Ipv4StaticDO(ipaddr=" + this.getIpaddr() + ", netmask=" + this.getNetmask() + ", gateway="
                + this.getGateway() + ", mtu=" + this.getMtu() + ", dns1=" + this.getDns1() + ", dns2="
                + this.getDns2() + ")";
    }
}
