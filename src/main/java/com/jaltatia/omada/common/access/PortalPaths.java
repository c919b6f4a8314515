/*
 * URL templates for site portal, authentication and portal file APIs. Setting paths sit under
 * /api/v2/sites/{siteKey}, while picture upload and page file paths sit under
 * /api/v2/files/sites/{siteKey}; deleting pictures and files goes through separate cmd paths
 * rather than the file paths.
 */
package com.jaltatia.omada.common.access;

/**
 * Portal related APIs
 */
public class PortalPaths {


    public static final String portal = "/api/v2/sites/{siteKey}/setting/portal";
    public static final String freeAuthPolicies = "/api/v2/sites/{siteKey}/setting/freeAuthPolicies";
    /**
     * The {idInt} placeholder has the same text as IdParamKeys.idInt.
     */
    public static final String freeAuthPolicyById = "/api/v2/sites/{siteKey}/setting/freeAuthPolicies/{idInt}";

    // Mac authentication
    public static final String macAuth = "/api/v2/sites/{siteKey}/setting/macAuth";

    // Radius profiles
    public static final String radiusProfiles = "/api/v2/sites/{siteKey}/setting/radiusProfiles";
    /**
     * The {radiusProfileId} placeholder has the same text as IdParamKeys.radiusProfileId.
     */
    public static final String radiusProfileById = "/api/v2/sites/{siteKey}/setting/radiusProfiles/{radiusProfileId}";
    // Portal pictures
    public static final String portalPics = "/api/v2/files/sites/{siteKey}/portal/pics";
    public static final String portalPicById = "/api/v2/files/sites/{siteKey}/portal/pics/{picId}";
    /**
     * Same {picId} as portalPicById, but under the setting tree instead of the files tree.
     */
    public static final String portalPicSettingById = "/api/v2/sites/{siteKey}/setting/portal/pics/{picId}";
    public static final String deletePortalPics = "/api/v2/sites/{siteKey}/cmd/setting/portal/pics/delete";

    public static final String portalCandidates = "/api/v2/sites/{siteKey}/setting/portal/candidates";


    public static final String fbwifiConfig = "/api/v2/sites/{siteKey}/cmd/fbwifi/config";
    public static final String fbwifiUpdate = "/api/v2/sites/{siteKey}/cmd/fbwifi/update";

    public static final String dot1x = "/api/v2/sites/{siteKey}/setting/dot1x";

    public static final String dot1xCandidates = "/api/v2/sites/{siteKey}/setting/dot1x/candidates";

    // Portal page files
    public static final String portalPage = "/api/v2/files/sites/{siteKey}/portal/page";
    /**
     * Page files upload under the files tree, but their delete sits under the setting cmd tree,
     * like deletePortalPics.
     */
    public static final String deletePortalFiles = "/api/v2/sites/{siteKey}/cmd/setting/portal/files/delete";

}
