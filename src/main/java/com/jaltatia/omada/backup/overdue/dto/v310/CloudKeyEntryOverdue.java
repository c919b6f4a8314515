/*
 * Read-only holder of a device's identity, firmware, clock, NTP and network addressing settings,
 * exposed only through getters.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

/**
 * When Jackson serializes this object, properties whose value is null are left out of the output;
 * every field is a reference type, so any of them can be dropped.
 */
@JsonInclude(value = Include.NON_NULL)
public class CloudKeyEntryOverdue {

    private String deviceName;

    /**
     * Integer rather than int, so an unset timezone is null and left out instead of being written
     * as 0.
     */
    private Integer timezone;

    private String model;

    private String macAddress;

    private String firmwareVersion;

    private String lastFirmwareVersion;

    private String fwReleaseLog;

    /**
     * Times are kept as strings and never parsed here.
     */
    private String systemTime;

    private String upTime;

    private String ntpServerI;

    private String ntpServerII;

    /**
     * Boxed Boolean, giving three states: true, false, or unset and left out.
     */
    private Boolean resetButton;

    /**
     * Integer with no named values in this class; it handles null the same way as timezone.
     */
    private Integer mode;

    private String ip;

    private String mask;

    private String gateway;

    private String primaryDns;

    private String secondaryDns;

    /**
     * The fallback address and mask are stored apart from ip and mask and are serialized only when
     * set.
     */
    private String fallbackIp;

    private String fallbackMask;

    public String getDeviceName() {
        return deviceName;
    }

    public Integer getTimezone() {
        return timezone;
    }

    public String getModel() {
        return model;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getLastFirmwareVersion() {
        return lastFirmwareVersion;
    }

    public String getFwReleaseLog() {
        return fwReleaseLog;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public String getUpTime() {
        return upTime;
    }

    public String getNtpServerI() {
        return ntpServerI;
    }

    public String getNtpServerII() {
        return ntpServerII;
    }

    public Boolean getResetButton() {
        return resetButton;
    }

    public Integer getMode() {
        return mode;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getPrimaryDns() {
        return primaryDns;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public String getFallbackIp() {
        return fallbackIp;
    }

    public String getFallbackMask() {
        return fallbackMask;
    }
}
