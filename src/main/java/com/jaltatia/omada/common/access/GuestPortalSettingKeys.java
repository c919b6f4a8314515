/*
 * Keys for guest portal setup: enable flag, guest SSID name and configured state in requests, plus
 * time zone, device selection and controller name in responses.
 */
package com.jaltatia.omada.common.access;

public class GuestPortalSettingKeys {

    // Request param keys
    public static final String guestEnable = "guestEnable";
    public static final String guestSsidName = "guestSsidName";
    public static final String configured = "configured";

    // Response data keys
    public static final String timeZone = "timeZone";
    public static final String selectType = "selectType";
    public static final String deviceList = "deviceList";
    public static final String controllerName = "controllerName";

    public static final String expImprove = "expImprove";
}
