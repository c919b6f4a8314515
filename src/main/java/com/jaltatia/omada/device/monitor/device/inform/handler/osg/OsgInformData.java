/*
 * Plain mutable holder for the gateway inform fields the handlers act on: IP, uptime, CPU and
 * memory use, port and LAN statistics, and client traffic. Every field starts null, and
 * OsgCommonInformHandler reads null as not reported and keeps the cached gateway value. Getters
 * and setters hand over the list references themselves, so caller and holder share the same lists.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg;

import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgLanStatDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.client.bo.ClientTrafficBO;

import java.util.List;

/**
 * 从gateway inform data 提取关注的字段
 */
public class OsgInformData {
    private String ip;

    /**
     * Kept as the String the decoder sets, not converted to a number.
     */
    private String uptime;

    /**
     * Boxed so that null can mean the value was not decoded; memUtil follows the same rule.
     */
    private Integer cpuUtil;

    private Integer memUtil;

    /**
     * Copied wholesale onto the cached gateway when non-null, replacing the previous list.
     */
    private List<OsgPortStatDTO> portStatList;

    private List<OsgLanStatDTO> lanStatList;

    private List<ClientTrafficBO> clientTraffic;

    public String getIp() {
        return ip;
    }

    public String getUptime() {
        return uptime;
    }

    public Integer getCpuUtil() {
        return cpuUtil;
    }

    public Integer getMemUtil() {
        return memUtil;
    }

    public List<OsgPortStatDTO> getPortStatList() {
        return portStatList;
    }

    public List<OsgLanStatDTO> getLanStatList() {
        return lanStatList;
    }

    public List<ClientTrafficBO> getClientTraffic() {
        return clientTraffic;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    public void setPortStatList(List<OsgPortStatDTO> portStatList) {
        this.portStatList = portStatList;
    }

    public void setLanStatList(List<OsgLanStatDTO> lanStatList) {
        this.lanStatList = lanStatList;
    }

    public void setClientTraffic(List<ClientTrafficBO> clientTraffic) {
        this.clientTraffic = clientTraffic;
    }

    /**
     * Prints every field, including list contents through their own toString, which suits debug
     * logging of a decoded inform.
     */
    @Override
    public String toString() {
        return "OsgInformData(" +
                "ip=" + getIp() + ", " +
                "uptime=" + getUptime() + ", " +
                "cpuUtil=" + getCpuUtil() + ", " +
                "memUtil=" + getMemUtil() + ", " +
                "portStatList=" + getPortStatList() + ", " +
                "lanStatList=" + getLanStatList() + ", " +
                "clientTraffic=" + getClientTraffic() + ")";
    }
}
