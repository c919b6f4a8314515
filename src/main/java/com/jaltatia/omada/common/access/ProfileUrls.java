/*
 * Holds the profile paths of a site under /setting/profiles and /setting/macProfiles, with MAC
 * filter files under /api/v2/files.
 */
package com.jaltatia.omada.common.access;

public class ProfileUrls {
    private ProfileUrls() {
    }
    public static final String profiles = "/api/v2/sites/{siteKey}/setting/profiles";
    public static final String timeRanges = "/api/v2/sites/{siteKey}/setting/profiles/timeranges";
    public static final String timeRangeById = "/api/v2/sites/{siteKey}/setting/profiles/timeranges/{scheduleProfileId}";
    public static final String profileGroups = "/api/v2/sites/{siteKey}/setting/profiles/groups";
    /**
     * Group paths nest two levels, type first and group id second; with groupType t and groupId g,
     * the single-group path ends in /groups/t/g.
     */
    public static final String profileGroupsByType = "/api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}";
    public static final String profileGroupById = "/api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}/{groupId}";

    public static final String macFilterFiles = "/api/v2/files/sites/{siteKey}/macFilters";
    public static final String macFilterFileById = "/api/v2/files/sites/{siteKey}/macFilters/{macFilterId}";
    public static final String macProfiles = "/api/v2/sites/{siteKey}/setting/macProfiles";

    public static final String macProfileClients = "/api/v2/sites/{siteKey}/setting/macProfiles/clients";
}
