/*
 * Mutable holder that switch decoders fill and OswCommonInformHandler reads to update the cached
 * switch. Every field is a boxed type or a list, so null means the value was not reported in this
 * inform. The handler skips null fields except loop, which it resets to an empty string. The
 * setters store references exactly as given, without copying or checking them. toString prints
 * every field for logging.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osw;

import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;

import java.util.List;

public class OswInformData {
    private String ip;
    /**
     * Kept as a string and passed to the real-time switch unchanged.
     */
    private String uptime;
    private Integer cpuUtil;
    private Integer memUtil;
    private Integer loopbackNum;
    /**
     * A null loop is turned into an empty string on the cached switch rather than being skipped.
     */
    private String loop;
    /**
     * Applied as a whole: an empty list replaces the cached port status, while null keeps it.
     */
    private List<OswPortStatusDTO> portsStatus;
    private List<OswLagStatusDTO> lagsStatus;
    // Poe Info
    private Double poeRemain;
    private Double poeRemainPercent;
    /**
     * A numeric code copied unchanged; nothing here interprets it.
     */
    private Integer fanStatus;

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

    public Integer getLoopbackNum() {
        return loopbackNum;
    }

    public String getLoop() {
        return loop;
    }

    public List<OswPortStatusDTO> getPortsStatus() {
        return portsStatus;
    }

    public List<OswLagStatusDTO> getLagsStatus() {
        return lagsStatus;
    }

    public Double getPoeRemain() {
        return poeRemain;
    }

    public Double getPoeRemainPercent() {
        return poeRemainPercent;
    }

    public Integer getFanStatus() {
        return fanStatus;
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

    public void setLoopbackNum(Integer loopbackNum) {
        this.loopbackNum = loopbackNum;
    }

    public void setLoop(String loop) {
        this.loop = loop;
    }

    public void setPortsStatus(List<OswPortStatusDTO> portsStatus) {
        this.portsStatus = portsStatus;
    }

    public void setLagsStatus(List<OswLagStatusDTO> lagsStatus) {
        this.lagsStatus = lagsStatus;
    }

    public void setPoeRemain(Double poeRemain) {
        this.poeRemain = poeRemain;
    }

    public void setPoeRemainPercent(Double poeRemainPercent) {
        this.poeRemainPercent = poeRemainPercent;
    }

    public void setFanStatus(Integer fanStatus) {
        this.fanStatus = fanStatus;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, so many ports give a long line.
        return "OswInformData(" +
                "ip=" + this.getIp() +
                ", uptime=" + this.getUptime() +
                ", cpuUtil=" + this.getCpuUtil() +
                ", memUtil=" + this.getMemUtil() +
                ", loopbackNum=" + this.getLoopbackNum() +
                ", loop=" + this.getLoop() +
                ", portsStatus=" + this.getPortsStatus() +
                ", lagsStatus=" + this.getLagsStatus() +
                ", poeRemain=" + this.getPoeRemain() +
                ", poeRemainPercent=" + this.getPoeRemainPercent() +
                ", fanStatus=" + this.getFanStatus() +
                ")";
    }
}
