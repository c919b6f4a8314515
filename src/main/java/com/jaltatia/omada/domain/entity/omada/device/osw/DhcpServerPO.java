/*
 * Holds DHCP server settings: address, netmask, two DNS servers, lease time, gateway and
 * option138, all as strings except the Integer lease time. Four fields carry explicit snake_case
 * keys. leasetime, gateway and option138 have no @Field, so they are stored under their Java
 * names. There is no toString override, so printing an instance shows only the default Object form
 * of class name and hash code.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import org.springframework.data.mongodb.core.mapping.Field;

public class DhcpServerPO {
    @Field("ip")
    private String ip;
    @Field("netmask")
    private String netmask;
    @Field("pri_dns")
    private String priDns;
    @Field("snd_dns")
    private String sndDns;
    /**
     * Stored as a bare Integer with no unit or range enforced here; it is null when not set.
     */
    private Integer leasetime;
    private String gateway;
    private String option138;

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
}
