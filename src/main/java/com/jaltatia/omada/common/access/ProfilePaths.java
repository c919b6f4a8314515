/*
 * Holds URL path templates for site profile settings, with placeholders in braces such as
 * {siteKey} to be replaced by real values. Most paths sit under /api/v2/sites/{siteKey}/setting,
 * but MAC filters use a /api/v2/files prefix and one rate-limit path uses /api/v2/hotspot.
 */
package com.jaltatia.omada.common.access;

/**
 * Profile/setting API endpoint path constants.
 *
 * <p>Time ranges, profile groups, MAC filters, MAC profiles, and rate limit
 * profiles.</p>
 */
public class ProfilePaths {

    /**
     * The private constructor blocks instantiation, since the class only holds constants.
     */
    private ProfilePaths() {}

    // ---- Profiles ----
    public static final String profiles = "/api/v2/sites/{siteKey}/setting/profiles";

    // ---- Time Ranges ----
    public static final String timeRanges = "/api/v2/sites/{siteKey}/setting/profiles/timeranges";
    /**
     * Adds the {scheduleProfileId} segment to the timeRanges path.
     */
    public static final String timeRangeById = "/api/v2/sites/{siteKey}/setting/profiles/timeranges/{scheduleProfileId}";

    // ---- Profile Groups ----
    public static final String profileGroups = "/api/v2/sites/{siteKey}/setting/profiles/groups";
    /**
     * Adds {groupType} to profileGroups, and groupById nests under it, so a single group is
     * addressed by both its type and its id.
     */
    public static final String groupsByType = "/api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}";
    public static final String groupById = "/api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}/{groupId}";

    // ---- MAC Filters ----
    public static final String macFilters = "/api/v2/files/sites/{siteKey}/macFilters";
    /**
     * The /files prefix means these paths do not extend the profiles path.
     */
    public static final String macFilterById = "/api/v2/files/sites/{siteKey}/macFilters/{macFilterId}";

    // ---- MAC Profiles ----
    public static final String macProfiles = "/api/v2/sites/{siteKey}/setting/macProfiles";
    public static final String macProfileClients = "/api/v2/sites/{siteKey}/setting/macProfiles/clients";

    // ---- Rate Limits ----
    public static final String rateLimits = "/api/v2/sites/{siteKey}/setting/profiles/rateLimits";
    /**
     * Differs from rateLimits only by the /hotspot segment after /api/v2; rateLimitById below
     * extends the path without it.
     */
    public static final String hotspotRateLimits = "/api/v2/hotspot/sites/{siteKey}/setting/profiles/rateLimits";
    public static final String rateLimitById = "/api/v2/sites/{siteKey}/setting/profiles/rateLimits/{rateLimitId}";
}
