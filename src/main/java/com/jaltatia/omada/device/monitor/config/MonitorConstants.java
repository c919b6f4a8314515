/*
 * Gathers shared monitor constants: a poll interval and a request timeout, small numeric state,
 * type, level and flag values, an unknown marker, and an ordered map from client field names to
 * column headers for an export.
 */
package com.jaltatia.omada.device.monitor.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class MonitorConstants {
    /**
     * Five minutes in seconds: 5 * 60 = 300.
     */
    public static final int DEFAULT_POLL_INTERVAL_SECONDS = 5 * 60;
    /**
     * 300 * 1000 = 300000 milliseconds, well inside the int range.
     */
    public static final int POLL_INTERVAL_MS = DEFAULT_POLL_INTERVAL_SECONDS * 1000;
    /**
     * 30 * 1000 = 30000 milliseconds.
     */
    public static final int TIMEOUT_MS = 30 * 1000;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_ZERO = 0;

    public static final int FLAG_ONE = 1;

    public static final int FLAG_ZERO = 0;

    public static final String UNKNOWN = "unknown";

    /**
     * LinkedHashMap keeps insertion order, so the twenty field-to-header pairs below come out in
     * the order they are put. An initial capacity of 32 with the default load factor holds them
     * without resizing.
     */
    public static final Map<String, String> EXPORT_HEADERS = new LinkedHashMap<>(32);
    static {
        EXPORT_HEADERS.put("name", "USERNAME");
        EXPORT_HEADERS.put("connectionType", "CONNECTION TYPE");
        EXPORT_HEADERS.put("hostname", "HOSTNAME");
        EXPORT_HEADERS.put("macAddress", "MAC ADDRESS");
        EXPORT_HEADERS.put("ipAddress", "IP ADDRESS");
        EXPORT_HEADERS.put("authentication", "802.1X AUTHENTICATION");
        EXPORT_HEADERS.put("vlan", "802.1X VLAN");
        EXPORT_HEADERS.put("status", "STATUS");
        EXPORT_HEADERS.put("ssidNetwork", "SSID/NETWORK");
        EXPORT_HEADERS.put("apPort", "AP/PORT");
        EXPORT_HEADERS.put("channel", "CHANNEL");
        EXPORT_HEADERS.put("wirelessConnection", "WIRELESS CONNECTION");
        EXPORT_HEADERS.put("signal", "SIGNAL");
        EXPORT_HEADERS.put("rxRate", "RX RATE");
        EXPORT_HEADERS.put("txRate", "TX RATE");
        EXPORT_HEADERS.put("activitySpeed", "ACTIVITY SPEED");
        EXPORT_HEADERS.put("download", "DOWNLOAD");
        EXPORT_HEADERS.put("upload", "UPLOAD");
        EXPORT_HEADERS.put("uptime", "UPTIME");
        EXPORT_HEADERS.put("deviceType", "DEVICE TYPE");
    }
}
