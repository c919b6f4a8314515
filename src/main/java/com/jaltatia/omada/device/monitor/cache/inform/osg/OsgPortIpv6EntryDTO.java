/*
 * Holds one port's IPv6 state: address, gateway, primary and secondary DNS, prefix, and an
 * internet-state code. OsgPortStatDTO refers to it through portIpv6Entry, and values are stored as
 * given, without parsing the address or prefix strings.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg;

import lombok.ToString;

@ToString
public class OsgPortIpv6EntryDTO {
    private String addr;
    private String gw;
    private String priDns;
    private String sndDns;
    private String prefix;
    /**
     * Boxed code, null until set; it is separate from the internetState field that OsgPortStatDTO
     * keeps for the port itself.
     */
    private Integer internetState;
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setGw(String gw) {
        this.gw = gw;
    }

    public void setPriDns(String priDns) {
        this.priDns = priDns;
    }

    public void setSndDns(String sndDns) {
        this.sndDns = sndDns;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setInternetState(Integer internetState) {
        this.internetState = internetState;
    }

    public String getAddr() {
        return addr;
    }

    public String getGw() {
        return gw;
    }

    public String getPriDns() {
        return priDns;
    }

    public String getSndDns() {
        return sndDns;
    }

    public String getPrefix() {
        return prefix;
    }

    public Integer getInternetState() {
        return internetState;
    }
}
