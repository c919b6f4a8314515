/*
 * Describes the appliance as one JSON object: identity and firmware details, clock and uptime, NTP
 * servers, reset-button state, the eight IP settings and a list of disks. Lombok supplies the
 * getters and explicit setters fill it one field at a time. With NON_NULL, any field left null is
 * dropped from the JSON rather than written as null, so a caller may fill only part of it.
 */
package com.jaltatia.omada.cloud.hwc.constant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import lombok.Getter;

import java.util.List;

/**
 * HWC entry JSON object.
 */
@KeepClassNameAndSetter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HwcEntry {

    @Getter
    private String deviceName;

    @Getter
    private Integer timezone;

    @Getter
    private String model;

    @Getter
    private String macAddress;

    @Getter
    private String firmwareVersion;

    @Getter
    private String lastFirmwareVersion;

    @Getter
    private String fwReleaseLog;

    /**
     * Text and numeric forms are separate fields with separate setters; nothing here keeps
     * systemTime and systemTimestamp, or upTime and uptimeSeconds, in step.
     */
    @Getter
    private String systemTime;

    @Getter
    private Long systemTimestamp;

    @Getter
    private String upTime;

    @Getter
    private Long uptimeSeconds;

    @Getter
    private String ntpServerI;

    @Getter
    private String ntpServerII;

    /**
     * A Boolean rather than boolean, so an unknown state can stay null and be left out of the
     * JSON.
     */
    @Getter
    private Boolean resetButton;

    /**
     * mode through fallbackMask repeat the fields of HwcIpSettingBO with the same names and types,
     * so values copy across field by field.
     */
    @Getter
    private Integer mode;

    @Getter
    private String ip;

    @Getter
    private String mask;

    @Getter
    private String gateway;

    @Getter
    private String primaryDns;

    @Getter
    private String secondaryDns;

    @Getter
    private String fallbackIp;

    @Getter
    private String fallbackMask;

    /**
     * Elements are equal and ordered by name only, so a Set or sort built from this list merges or
     * orders disks by name.
     */
    @Getter
    private List<DiskCondition> hwcSpace;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setTimezone(Integer timezone) {
        this.timezone = timezone;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setLastFirmwareVersion(String lastFirmwareVersion) {
        this.lastFirmwareVersion = lastFirmwareVersion;
    }

    public void setFwReleaseLog(String fwReleaseLog) {
        this.fwReleaseLog = fwReleaseLog;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public void setSystemTimestamp(Long systemTimestamp) {
        this.systemTimestamp = systemTimestamp;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setUptimeSeconds(Long uptimeSeconds) {
        this.uptimeSeconds = uptimeSeconds;
    }

    public void setNtpServerI(String ntpServerI) {
        this.ntpServerI = ntpServerI;
    }

    public void setNtpServerII(String ntpServerII) {
        this.ntpServerII = ntpServerII;
    }

    public void setResetButton(Boolean resetButton) {
        this.resetButton = resetButton;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setPrimaryDns(String primaryDns) {
        this.primaryDns = primaryDns;
    }

    public void setSecondaryDns(String secondaryDns) {
        this.secondaryDns = secondaryDns;
    }

    public void setFallbackIp(String fallbackIp) {
        this.fallbackIp = fallbackIp;
    }

    public void setFallbackMask(String fallbackMask) {
        this.fallbackMask = fallbackMask;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to the caller's list also appear
     * here and in the JSON.
     */
    public void setHwcSpace(List<DiskCondition> hwcSpace) {
        this.hwcSpace = hwcSpace;
    }

}
