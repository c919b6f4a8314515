/*
 * Pairs MongoDB index names with their key specifications written as JSON strings, where 1 means
 * ascending and -1 means descending order on that field.
 */
package com.jaltatia.omada.domain.constant;

public abstract class IndexDefinitions {

    /**
     * Has no matching spec here, and unlike the others it carries no direction suffix.
     */
    public static final String LAST_SEEN_INDEX = "last_seen";

    /**
     * Follows MongoDB's default naming, each field joined with its direction by underscores, so it
     * equals the name the server would generate for the spec below.
     */
    public static final String SITE_LAST_SEEN_INDEX = "site_1_last_seen_-1";

    public static final String SITE_LAST_SEEN_INDEX_SPEC = "{\"site\": 1, \"last_seen\": -1}";
    public static final String SITE_SUCCESS_NAME_LAST_SEEN_INDEX = "site_1_success_1_name_1_last_seen_-1";
    public static final String SITE_SUCCESS_NAME_LAST_SEEN_INDEX_SPEC =
            "{\"site\": 1,\"success\": 1,\"name\": 1,\"last_seen\": -1}";

    public static final String SITE_SUCCESS_GUEST_LAST_SEEN_INDEX = "site_1_success_1_guest_1_last_seen_-1";
    public static final String SITE_SUCCESS_GUEST_LAST_SEEN_INDEX_SPEC =
            "{\"site\":1, \"success\": 1,\"guest\": 1, \"last_seen\":-1}";

    public static final String SITE_SUCCESS_MAC_LAST_SEEN_INDEX = "site_1_success_1_mac_1_last_seen_-1";
    public static final String SITE_SUCCESS_MAC_LAST_SEEN_INDEX_SPEC =
            "{\"site\": 1,\"success\": 1,\"mac\": 1,\"last_seen\": -1}";

    private IndexDefinitions() {}

}
