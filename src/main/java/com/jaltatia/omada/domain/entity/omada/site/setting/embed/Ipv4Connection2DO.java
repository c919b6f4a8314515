/*
 * Describes a second IPv4 connection as a subdocument: protocol fields, a server, an address, a
 * netmask, a gateway and two DNS entries. Ipv4L2tpDO and Ipv4PppoeDO each embed one under the
 * stored name ipv4_connection2, and their toString output includes this class's toString in place.
 * Values are plain strings with no parsing or checks.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import org.springframework.data.mongodb.core.mapping.Field;

public class Ipv4Connection2DO {
    /**
     * mainProto is the only field renamed on storage, to main_proto, while proto and the rest keep
     * their Java names.
     */
    @Field("main_proto")
    private String mainProto;
    private String proto;
    private String server;
    private String ipaddr;
    private String netmask;
    private String gateway;
    private String dns1;
    private String dns2;

    public String getMainProto() {
        return mainProto;
    }

    public String getProto() {
        return proto;
    }

    public String getServer() {
        return server;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setMainProto(String mainProto) {
        this.mainProto = mainProto;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setServer(String server) {
        this.server = server;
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

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    @Override
    public String toString() {
        // Unset fields appear as null, and no field is masked, since none of them holds a
        // credential.
        return "Ipv4Connection2DO(mainProto=" + this.getMainProto() + ", proto=" + this.getProto() + ", server=" + this.getServer() + ", ipaddr=" + this.getIpaddr() + ", netmask=" + this.getNetmask() + ", gateway=" + this.getGateway() + ", dns1=" + this.getDns1() + ", dns2=" + this.getDns2() + ")";
    }
}
