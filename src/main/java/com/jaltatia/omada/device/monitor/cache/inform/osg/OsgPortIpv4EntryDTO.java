/*
 * Groups the IPv4 gateway and DNS servers of one port in two parallel sets: gateway, priDns and
 * sndDns, and their counterparts suffixed 2. OsgPortStatDTO holds it through its portIpv4Entry
 * field, and every value is a plain string that stays null until set.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg;

import lombok.ToString;

@ToString
public class OsgPortIpv4EntryDTO {
    private String gateway;
    /**
     * The suffixed fields are stored independently of the unsuffixed ones; no setter copies one
     * into the other or checks them against each other.
     */
    private String gateway2;
    private String priDns;
    private String sndDns;
    private String priDns2;
    private String sndDns2;

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setGateway2(String gateway2) {
        this.gateway2 = gateway2;
    }

    public void setPriDns(String priDns) {
        this.priDns = priDns;
    }

    public void setSndDns(String sndDns) {
        this.sndDns = sndDns;
    }

    public void setPriDns2(String priDns2) {
        this.priDns2 = priDns2;
    }

    public void setSndDns2(String sndDns2) {
        this.sndDns2 = sndDns2;
    }

    public String getGateway() {
        return gateway;
    }

    public String getGateway2() {
        return gateway2;
    }

    public String getPriDns() {
        return priDns;
    }

    public String getSndDns() {
        return sndDns;
    }

    public String getPriDns2() {
        return priDns2;
    }

    public String getSndDns2() {
        return sndDns2;
    }
}
