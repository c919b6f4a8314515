/*
 * Holds key names for profile, schedule profile, group and rate limit ids, plus a group type key.
 */
package com.jaltatia.omada.common.access;

public class ProfileParams {
    private ProfileParams() {}

    public static final String profileIdKey = "profileId";
    public static final String scheduleProfileIdKey = "scheduleProfileId";
    public static final String groupIdKey = "groupId";
    public static final String groupTypeKey = "groupType";
    public static final String profileIdAltKey = "profileId";
    public static final String rateLimitIdKey = "rateLimitId";
}
