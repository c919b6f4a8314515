/*
 * Holds one device's entry in an upgrade report: mac, name, status code and the old and now
 * version strings; UpgradeProgressWO and UpgradeSummaryWO keep lists of these.
 */
package com.jaltatia.omada.device.monitor.wo;

/**
 * @description: 升级详细信息状态对象
 */
public class UpgradeInfoWO {

    private String mac;

    private String name;

    /**
     * A plain Integer code; no values are defined or checked here.
     */
    private Integer status;

    private String oldVersion;

    private String nowVersion;

    /**
     * Leaves every field null so an instance can be built entirely through setters.
     */
    public UpgradeInfoWO() {
    }

    /**
     * Sets the three identifying fields only; oldVersion and nowVersion stay null until their
     * setters run.
     */
    public UpgradeInfoWO(String mac, String name, Integer status) {
        this.mac = mac;
        this.name = name;
        this.status = status;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public String getNowVersion() {
        return nowVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setNowVersion(String nowVersion) {
        this.nowVersion = nowVersion;
    }

    @Override
    public String toString() {
        return "UpgradeInfoWO(mac=" + getMac() + ", name=" + getName() + ", status=" + getStatus() + ", oldVersion=" + getOldVersion() + ", nowVersion=" + getNowVersion() + ")";
    }
}
