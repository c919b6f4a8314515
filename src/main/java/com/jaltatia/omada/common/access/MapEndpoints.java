/*
 * Holds per-site map and topology paths; map records and map files use parallel trees,
 * /sites/{siteKey}/maps and /files/sites/{siteKey}/maps, both keyed by {mapId}.
 */
package com.jaltatia.omada.common.access;

public class MapEndpoints {

    public static final String maps = "/api/v2/sites/{siteKey}/maps";

    public static final String map = "/api/v2/sites/{siteKey}/maps/{mapId}";

    public static final String mapFiles = "/api/v2/files/sites/{siteKey}/maps";

    public static final String mapFile = "/api/v2/files/sites/{siteKey}/maps/{mapId}";

    public static final String topology = "/api/v2/sites/{siteKey}/topology";

    /**
     * Uses topo, not topology, as its segment.
     */
    public static final String topoDeviceClients = "/api/v2/sites/{siteKey}/topo/devices/{mac}/clients";

    private MapEndpoints() {
    }
}
