package com.jaltatia.omada.common.access;

/**
 * Local user paths sit under /api/v2/hotspot, while the file path uses the shared /api/v2/files
 * prefix instead.
 */
public class HotspotLocalUserApiPaths {

    /** The constant localUsersPath. */
    public static final String localUsersPath = "/api/v2/hotspot/sites/{siteKey}/localusers";

    /** The constant localUserPath. */
    public static final String localUserPath = localUsersPath + "/{id}";

    /** The constant localUsersCmdPath. */
    public static final String localUsersCmdPath = "/api/v2/hotspot/sites/{siteKey}/cmd/localusers";

    /** The constant clearDynamicMacPath. */
    public static final String clearDynamicMacPath = localUsersCmdPath + "/{id}/clearDynamicMac";

    /** The constant localUsersFilePath. */
    public static final String localUsersFilePath = "/api/v2/files/sites/{siteKey}/localusers";
}
