/*
 * Column header texts for a Wi-Fi scan listing, held as string constants in a class with a private
 * constructor.
 */
package com.jaltatia.omada.common.constant.scan;

public class WifiScanHeaders {
    public static final String NAME_SSID = "NAME/SSID";
    public static final String BSSID = "BSSID";
    public static final String CHANNEL = "CHANNEL";
    public static final String SECURITY = "SECURITY";
    public static final String BEACON = "BEACON";
    public static final String LOCATION = "LOCATION";
    public static final String SIGNAL = "SIGNAL";
    public static final String LAST_SEEN = "LAST SEEN";

    private WifiScanHeaders() {
    }
}
