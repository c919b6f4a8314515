/*
 * Holds key names for site and controller setup: guest enable and guest SSID name, the configured
 * flag, time zone, device selection, controller name and expImprove.
 */
package com.jaltatia.omada.common.access;

public class SiteSettingParams {
    private SiteSettingParams() {}

    public static final String guestEnableKey = "guestEnable";
    public static final String guestSsidNameKey = "guestSsidName";
    public static final String configuredKey = "configured";
    public static final String timeZoneKey = "timeZone";
    public static final String selectTypeKey = "selectType";
    public static final String deviceListKey = "deviceList";
    public static final String controllerNameKey = "controllerName";
    public static final String expImproveKey = "expImprove";
}
