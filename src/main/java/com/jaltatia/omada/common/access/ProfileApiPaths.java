/*
 * Route templates for site profiles: time ranges, profile groups, MAC filter files and MAC
 * profiles.
 */
package com.jaltatia.omada.common.access;

public class ProfileApiPaths {

    /** The constant profilesPath. */
    public static final String profilesPath = "/api/v2/sites/{siteKey}/setting/profiles";

    /** The constant timeRangesPath. */
    public static final String timeRangesPath = profilesPath + "/timeranges";

    /** The constant timeRangePath. */
    public static final String timeRangePath = timeRangesPath + "/{scheduleProfileId}";

    /** The constant profileGroupsPath. */
    public static final String profileGroupsPath = profilesPath + "/groups";

    /**
     * Group paths nest {groupType} then {groupId}, so profileGroupPath resolves to
     * /api/v2/sites/{siteKey}/setting/profiles/groups/{groupType}/{groupId} and needs three
     * placeholders filled.
     */
    public static final String profileGroupTypePath = profileGroupsPath + "/{groupType}";

    public static final String profileGroupPath = profileGroupTypePath + "/{groupId}";

    /** The constant macFiltersFilePath. */
    public static final String macFiltersFilePath = "/api/v2/files/sites/{siteKey}/macFilters";

    /** The constant macFilterFilePath. */
    public static final String macFilterFilePath = macFiltersFilePath + "/{macFilterId}";

    /**
     * Sits under /setting/macProfiles, outside the profilesPath tree, unlike the time range and
     * group paths.
     */
    public static final String macProfilesPath = "/api/v2/sites/{siteKey}/setting/macProfiles";

    public static final String macProfileClientsPath = macProfilesPath + "/clients";

}
