/*
 * Carries the statistics of one LAN entry: its VLAN, received and transmitted counters, client
 * count and an IPv6 address string. Every field is boxed or a String, so each stays null until its
 * setter is called, and OsgStatDTO keeps these entries in its lanStatList.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg;

import lombok.ToString;

@ToString
public class OsgLanStatDTO {
    private Integer vlan;
    private Long rx;
    private Long tx;
    private Integer clientNum;
    private String ip6;

    public Integer getVlan() {
        return vlan;
    }

    public Long getRx() {
        return rx;
    }

    public Long getTx() {
        return tx;
    }

    public Integer getClientNum() {
        return clientNum;
    }

    public String getIp6() {
        return ip6;
    }

    public void setVlan(Integer vlan) {
        this.vlan = vlan;
    }

    public void setRx(Long rx) {
        this.rx = rx;
    }

    public void setTx(Long tx) {
        this.tx = tx;
    }

    public void setClientNum(Integer clientNum) {
        this.clientNum = clientNum;
    }

    public void setIp6(String ip6) {
        this.ip6 = ip6;
    }
}
