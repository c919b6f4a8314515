package com.jaltatia.omada.common.access;

public class MapKeys {

    // Map id
    public static final String mapId = "mapId";
    // Map name
    public static final String name = "name";
}
