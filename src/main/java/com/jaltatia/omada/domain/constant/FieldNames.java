/*
 * Holds document field names as string constants for building queries and updates; the private
 * constructor blocks instantiation. Several constants share one value, so different names can
 * address the same stored field.
 */
package com.jaltatia.omada.domain.constant;

public class FieldNames {

    /**
     * MongoDB's primary key field of every document.
     */
    public static final String ID = "_id";

    /**
     * END_DATE below has the same value, "end", so both address one field.
     */
    public static final String END_TIME = "end";

    public static final String LAST_SEEN = "last_seen";
    public static final String LAST = "last";
    public static final String TIME = "time";

    public static final String SITE = "site";
    public static final String KEY = "key";

    public static final String COLLECTION_NAME = "coll_name";
    public static final String SEQUENCE = "sequence";
    public static final String SEQUENCE_LONG = "sequence_long";
    public static final String TEMP = "temp";
    /**
     * Same value as TEMP, so the two constants are interchangeable.
     */
    public static final String TEMP_2 = "temp";

    public static final String VALID = "valid";

    public static final String END_DATE = "end";

    public static final String START_TIME = "start";

    public static final String CLIENT_MAC = "client_mac";
    /**
     * Same value as SITE, so both address the site field.
     */
    public static final String SITE_ID = "site";
    public static final String CLIENT_NAME = "client_name";
    public static final String SSID_NAME = "ssid_name";
    public static final String WLAN_ID = "wlan_id";
    public static final String VOUCHER = "voucher";
    public static final String AUTH_TYPE = "auth_type";
    /**
     * Dot notation reaches acct_enable inside the embedded radius_client_info document.
     */
    public static final String RADIUS_ACCT_ENABLE = "radius_client_info.acct_enable";
    public static final String PORTAL_ID = "portal_id";
    /**
     * The Java name says VLAN, but the stored field is vid.
     */
    public static final String VLAN_ID = "vid";
    public static final String ENTRY_ID = "entry_id";
    public static final String SUCCESS = "success";
    public static final String GUEST = "guest";

    public static final String ALL_AP = "all_ap";
    public static final String ALL_SWITCH = "all_switch";
    public static final String MANAGE_HTTPS = "manage_https";
    public static final String PORTAL_HTTPS = "portal_https";
    public static final String PORTAL_HTTP = "portal_http";

    public static final String HOST_NAME = "host_name";

    private FieldNames() {
    }

}
