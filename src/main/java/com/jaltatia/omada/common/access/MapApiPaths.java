package com.jaltatia.omada.common.access;

/**
 * mapPath and mapFilePath share the {mapId} suffix but differ in prefix; topoClientsPath is keyed
 * by a device {mac} instead.
 */
public class MapApiPaths {

    /** The constant mapsPath. */
    public static final String mapsPath = "/api/v2/sites/{siteKey}/maps";

    /** The constant mapPath. */
    public static final String mapPath = mapsPath + "/{mapId}";

    /** The constant mapFilesPath. */
    public static final String mapFilesPath = "/api/v2/files/sites/{siteKey}/maps";

    /** The constant mapFilePath. */
    public static final String mapFilePath = mapFilesPath + "/{mapId}";

    /** The constant topologyPath. */
    public static final String topologyPath = "/api/v2/sites/{siteKey}/topology";

    /** The constant topoClientsPath. */
    public static final String topoClientsPath = "/api/v2/sites/{siteKey}/topo/devices/{mac}/clients";
}
