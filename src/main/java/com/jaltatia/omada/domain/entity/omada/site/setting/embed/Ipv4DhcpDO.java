/*
 * Holds IPv4 DHCP client options as plain values with getters and setters: a unicast value, two
 * DNS entries, a hostname and an MTU. There are no @Field annotations, so every field is stored
 * under its Java name.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

public class Ipv4DhcpDO {
    private String unicast;
    private String dns1;
    private String dns2;
    private String hostname;
    /**
     * The boxed Integer means null signals that no MTU was set, rather than zero, so callers that
     * unbox it must check for null first.
     */
    private Integer mtu;

    public String getUnicast() {
        return unicast;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public String getHostname() {
        return hostname;
    }

    public Integer getMtu() {
        return mtu;
    }

    public void setUnicast(String unicast) {
        this.unicast = unicast;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setMtu(Integer mtu) {
        this.mtu = mtu;
    }

    @Override
    public String toString() {
        return "Ipv4DhcpDO(unicast=" + this.getUnicast() + ", dns1=" + this.getDns1() + ", dns2=" + this.getDns2() + ", hostname=" + this.getHostname() + ", mtu=" + this.getMtu() + ")";
    }
}
