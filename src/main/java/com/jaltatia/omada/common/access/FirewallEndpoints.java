/*
 * Holds per-site firewall paths under /setting/firewall, with attack defense and timeout each
 * placed beside a /default sibling path.
 */
package com.jaltatia.omada.common.access;

public class FirewallEndpoints {

    public static final String attackDefense = "/api/v2/sites/{siteKey}/setting/firewall/attackdefense";

    public static final String attackDefenseDefault = "/api/v2/sites/{siteKey}/setting/firewall/attackdefense/default";

    public static final String urlFilterings = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings";

    public static final String urlFiltering = "/api/v2/sites/{siteKey}/setting/firewall/urlfilterings/{urlfilteringId}";

    /**
     * The modifyIndex commands live under /cmd/urlfilterings and /cmd/acls, not under
     * /setting/firewall like the lists they refer to.
     */
    public static final String urlFilteringModifyIndex = "/api/v2/sites/{siteKey}/cmd/urlfilterings/modifyIndex";

    public static final String acls = "/api/v2/sites/{siteKey}/setting/firewall/acls";

    /**
     * With siteKey s1 and aclId 5, this becomes /api/v2/sites/s1/setting/firewall/acls/5.
     */
    public static final String acl = "/api/v2/sites/{siteKey}/setting/firewall/acls/{aclId}";

    public static final String aclModifyIndex = "/api/v2/sites/{siteKey}/cmd/acls/modifyIndex";

    public static final String timeout = "/api/v2/sites/{siteKey}/setting/firewall/timeout";

    public static final String timeoutDefault = "/api/v2/sites/{siteKey}/setting/firewall/timeout/default";

    private FirewallEndpoints() {
    }
}
