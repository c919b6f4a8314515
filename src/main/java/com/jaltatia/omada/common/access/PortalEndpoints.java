/*
 * Gathers per-site portal and access-setting paths. Most sit under
 * /api/v2/sites/{siteKey}/setting, hotspot portal listings under /api/v2/hotspot, picture and page
 * files under /api/v2/files, and delete and fbwifi actions under /cmd.
 */
package com.jaltatia.omada.common.access;

public class PortalEndpoints {

    /**
     * portalSetting ends in the singular portal and portalList in the plural portals; portalDetail
     * extends the plural one.
     */
    public static final String portalSetting = "/api/v2/sites/{siteKey}/setting/portal";

    public static final String portalList = "/api/v2/sites/{siteKey}/setting/portals";

    public static final String hotspotPortals = "/api/v2/hotspot/sites/{siteKey}/setting/portals";

    public static final String voucherPortals = "/api/v2/hotspot/sites/{siteKey}/setting/voucher/portals";

    public static final String localUserPortals = "/api/v2/hotspot/sites/{siteKey}/setting/localuser/portals";

    public static final String portalDetail = "/api/v2/sites/{siteKey}/setting/portals/{portalId}";

    public static final String accessControl = "/api/v2/sites/{siteKey}/setting/accessControl";

    public static final String freeAuthPolicies = "/api/v2/sites/{siteKey}/setting/freeAuthPolicies";

    /**
     * The placeholder is {idInt}, not {id}, so a caller filling placeholders by name must use that
     * exact name.
     */
    public static final String freeAuthPolicyDetail = "/api/v2/sites/{siteKey}/setting/freeAuthPolicies/{idInt}";

    public static final String macAuth = "/api/v2/sites/{siteKey}/setting/macAuth";

    public static final String radiusProfiles = "/api/v2/sites/{siteKey}/setting/radiusProfiles";

    public static final String radiusProfileDetail = "/api/v2/sites/{siteKey}/setting/radiusProfiles/{radiusProfileId}";

    public static final String portalPics = "/api/v2/files/sites/{siteKey}/portal/pics";

    /**
     * portalPicDetail is a file path and portalPicSetting is a setting path for the same {picId}.
     */
    public static final String portalPicDetail = "/api/v2/files/sites/{siteKey}/portal/pics/{picId}";

    public static final String portalPicSetting = "/api/v2/sites/{siteKey}/setting/portal/pics/{picId}";

    /**
     * Deleting pictures and portal files both go through command paths under /cmd/setting/portal,
     * not through the files tree.
     */
    public static final String deletePortalPics = "/api/v2/sites/{siteKey}/cmd/setting/portal/pics/delete";

    public static final String portalCandidates = "/api/v2/sites/{siteKey}/setting/portal/candidates";

    public static final String fbwifiConfig = "/api/v2/sites/{siteKey}/cmd/fbwifi/config";

    public static final String fbwifiUpdate = "/api/v2/sites/{siteKey}/cmd/fbwifi/update";

    public static final String dot1x = "/api/v2/sites/{siteKey}/setting/dot1x";

    public static final String dot1xCandidates = "/api/v2/sites/{siteKey}/setting/dot1x/candidates";

    /**
     * Unlike portalPicDetail, the page file path has no placeholder.
     */
    public static final String portalPage = "/api/v2/files/sites/{siteKey}/portal/page";

    public static final String deletePortalFiles = "/api/v2/sites/{siteKey}/cmd/setting/portal/files/delete";

    private PortalEndpoints() {
    }
}
