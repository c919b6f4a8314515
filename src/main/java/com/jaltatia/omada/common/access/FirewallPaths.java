package com.jaltatia.omada.common.access;

/**
 * Firewall related APIs
 *
 */
public class FirewallPaths {

    // Get - update attack defense configuration
    public static final String attackDefense = "/api/v2/sites/{siteKey}/setting/firewall/attackdefense";

    // Get URL filtering list, create rule
    public static final String urlFilterings = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings";
    public static final String urlFilteringById = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings/{urlfilteringId}";
    /**
     * Reorder commands sit under /cmd without the setting/firewall prefix that the rule resources
     * use.
     */
    public static final String modifyUrlFilterIndex = "/api/v2/sites/{siteKey}/cmd/urlfilterings/modifyIndex";


    // Get ACL list, create rule
    public static final String acls = "/api/v2/sites/{siteKey}/setting/firewall/acls";

    /**
     * {aclId} matches AclUrlFilterKeys.aclId.
     */
    public static final String aclById = "/api/v2/sites/{siteKey}/setting/firewall/acls/{aclId}";

    public static final String modifyAclIndex = "/api/v2/sites/{siteKey}/cmd/acls/modifyIndex";

}
