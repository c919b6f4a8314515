/*
 * Describes one port as reported: number, name, mode, link status, addresses, speed, duplex,
 * latency, and nested IPv4 and IPv6 detail objects. isWan derives the port's role by comparing
 * mode with PortMode.WAN. Instances are collected in OsgStatDTO's portStatList, and the nested
 * detail objects stay null until their setters are called.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg;

import com.jaltatia.omada.common.constant.PortMode;
import lombok.ToString;

@ToString
public class OsgPortStatDTO {
    private Integer port;
    private String name;
    private Integer mode;
    private Integer status;
    /**
     * Port-level state, set independently of the internetState inside portIpv6Entry; the two are
     * never synchronized here.
     */
    private Integer internetState;
    private String ip;
    /**
     * Second address string kept beside ip; no relation between the two is enforced.
     */
    private String ip2;
    private Integer speed;
    private Integer duplex;
    /**
     * Nested entries are held by reference and the getters return the same objects, so changes
     * made through a returned entry show up in this port.
     */
    private OsgPortIpv6EntryDTO portIpv6Entry;
    private OsgPortIpv4EntryDTO portIpv4Entry;
    /**
     * Boxed, so it stays null until setLatency is called and can be told apart from a reported 0.
     */
    private Integer latency;


    /**
     * equals is called on the constant rather than on mode, so a null mode yields false instead of
     * a NullPointerException.
     */
    public boolean isWan(){
        return PortMode.WAN.equals(mode);
    }

    public Integer getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getInternetState() {
        return internetState;
    }

    public String getIp() {
        return ip;
    }

    public String getIp2() {
        return ip2;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getDuplex() {
        return duplex;
    }

    public OsgPortIpv6EntryDTO getPortIpv6Entry() {
        return portIpv6Entry;
    }

    public OsgPortIpv4EntryDTO getPortIpv4Entry() {
        return portIpv4Entry;
    }

    public Integer getLatency() {
        return latency;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setInternetState(Integer internetState) {
        this.internetState = internetState;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIp2(String ip2) {
        this.ip2 = ip2;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    public void setPortIpv6Entry(OsgPortIpv6EntryDTO portIpv6Entry) {
        this.portIpv6Entry = portIpv6Entry;
    }

    public void setPortIpv4Entry(OsgPortIpv4EntryDTO portIpv4Entry) {
        this.portIpv4Entry = portIpv4Entry;
    }

    public void setLatency(Integer latency) {
        this.latency = latency;
    }
}
