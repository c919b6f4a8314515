/*
 * Carries a controller's status: its name, MAC, time zone, server time, uptime, version strings,
 * model and hwc storage usage. It has plain getters and setters and a toString. No value is
 * checked or derived here, and every field starts null.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.cloud.hwc.constant.DiskCondition;

import java.util.List;

public class ControllerStatusVO {

    private String name;

    /**
     * Controller Mac address
     */
    private String macAddress;

    /**
     * Kept as a string exactly as set. No time-zone parsing happens here.
     */
    private String timeZone;

    /** Server time timestamp */
    private Long systemTime;

    /** Controller startup duration */
    private Long upTime;

    private String controllerVersion;

    private String model;

    private String firmwareVersion;

    /** Hwc storage usage */
    private List<DiskCondition> hwcStorage;

    /**
     * Leaves every field null, including hwcStorage, so readers must allow for a missing list.
     */
    public ControllerStatusVO() {}

    public String getName() {
        return this.name;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public Long getSystemTime() {
        return this.systemTime;
    }

    public Long getUpTime() {
        return this.upTime;
    }

    public String getControllerVersion() {
        return this.controllerVersion;
    }

    public String getModel() {
        return this.model;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public List<DiskCondition> getHwcStorage() {
        return this.hwcStorage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setSystemTime(Long systemTime) {
        this.systemTime = systemTime;
    }

    public void setUpTime(Long upTime) {
        this.upTime = upTime;
    }

    public void setControllerVersion(String controllerVersion) {
        this.controllerVersion = controllerVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHwcStorage(List<DiskCondition> hwcStorage) {
        this.hwcStorage = hwcStorage;
    }

    @Override
    public String toString() {
        // Prints every field through its getter. hwcStorage appears through the list's own
        // toString, or as "null" when unset.
        return "ControllerStatusVO(name=" + this.getName() + ", macAddress=" + this.getMacAddress() + ", timeZone=" + this.getTimeZone() + ", systemTime=" + this.getSystemTime() + ", upTime=" + this.getUpTime() + ", controllerVersion=" + this.getControllerVersion() + ", model=" + this.getModel() +
                ", firmwareVersion=" + this.getFirmwareVersion() + ", hwcStorage=" + this.getHwcStorage() + ")";
    }
}
