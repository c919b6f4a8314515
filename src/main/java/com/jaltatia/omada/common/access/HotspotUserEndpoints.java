/*
 * Lists hotspot local-user paths under /api/v2/hotspot/sites/{siteKey}, with the file path under
 * /api/v2/files/hotspot instead.
 */
package com.jaltatia.omada.common.access;

public class HotspotUserEndpoints {

    private static final String localUsersRoot = "/localusers";

    public static final String hotspotLocalUsers = "/api/v2/hotspot/sites/{siteKey}/localusers";

    public static final String hotspotLocalUser = "/api/v2/hotspot/sites/{siteKey}/localusers/{id}";

    public static final String localUsersCmd = "/api/v2/hotspot/sites/{siteKey}/cmd/localusers";

    /**
     * With siteKey s1 and id u2, this becomes
     * /api/v2/hotspot/sites/s1/cmd/localusers/u2/clearDynamicMac.
     */
    public static final String clearDynamicMac = "/api/v2/hotspot/sites/{siteKey}/cmd/localusers/{id}/clearDynamicMac";

    public static final String localUserFiles = "/api/v2/files/hotspot/sites/{siteKey}/localusers";

    private HotspotUserEndpoints() {
    }
}
