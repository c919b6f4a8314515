/*
 * Gathers one device statistics report: CPU and memory utilization, an uptime string, and lists of
 * per-port OsgPortStatDTO and per-LAN OsgLanStatDTO entries.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg;

import java.util.List;
import lombok.ToString;

@ToString
public class OsgStatDTO {

    private Integer cpuUtil;
    private Integer memUtil;
    private String upTime;

    /**
     * The setters keep the given list by reference and the getters return it, so callers share and
     * can change the same list; a list never set stays null rather than empty.
     */
    private List<OsgPortStatDTO> portStatList;
    private List<OsgLanStatDTO> lanStatList;

    public Integer getCpuUtil() {
        return cpuUtil;
    }

    public Integer getMemUtil() {
        return memUtil;
    }

    public String getUpTime() {
        return upTime;
    }

    public List<OsgPortStatDTO> getPortStatList() {
        return portStatList;
    }

    public List<OsgLanStatDTO> getLanStatList() {
        return lanStatList;
    }

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setPortStatList(List<OsgPortStatDTO> portStatList) {
        this.portStatList = portStatList;
    }

    public void setLanStatList(List<OsgLanStatDTO> lanStatList) {
        this.lanStatList = lanStatList;
    }
}
