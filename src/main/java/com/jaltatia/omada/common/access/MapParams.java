/*
 * Holds key names for a map id and a name.
 */
package com.jaltatia.omada.common.access;

public class MapParams {
    private MapParams() {}

    public static final String mapIdKey = "mapId";
    public static final String nameKey = "name";
}
