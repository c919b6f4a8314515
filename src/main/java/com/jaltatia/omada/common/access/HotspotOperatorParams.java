/*
 * Holds key names for a hotspot operator's name and password, plus the literal value Hotspot
 * Operator.
 */
package com.jaltatia.omada.common.access;

public class HotspotOperatorParams {
    private HotspotOperatorParams() {}

    public static final String nameKey = "name";
    public static final String passwordKey = "password";
    public static final String hotspotOperatorValue = "Hotspot Operator";
}
