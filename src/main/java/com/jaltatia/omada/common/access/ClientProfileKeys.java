package com.jaltatia.omada.common.access;

/**
 * profileIdAlias holds the same "profileId" string as profileId, so both constants name one wire
 * key.
 */
public class ClientProfileKeys {

    // Request/response data keys
    // Profile id param
    public static final String profileId = "profileId";
    // Schedule profile id param
    public static final String scheduleProfileId = "scheduleProfileId";
    // Group id param
    public static final String groupId = "groupId";
    // Group type param
    public static final String groupType = "groupType";

    // Request payload keys
    public static final String profileIdAlias = "profileId";
}
