package com.jaltatia.omada.common.access;

/**
 * Cloud user keys
 */
public class CloudAccountKeys {

    // Cloud user session Id
    public static final String cloudUserSessionId = "cloudUserSessionId";
    // Cloud user account name
    public static final String accountName = "accountName";
    /**
     * Generic flag key, unlike the id and name keys around it.
     */
    public static final String enable = "enable";
    // Device id
    public static final String deviceId = "deviceId";
    // Account id
    public static final String accountId = "accountId";
    // User account id
    public static final String userAccountId = "userAccountId";
    
    // ====================================================
    // Cloud status
    // ====================================================

    public static final String binding = "binding";
    public static final String online = "online";

    // Status values
    public static final Integer invalidStatus = -1;
    /**
     * These are boxed Integer constants, so compare them with equals, since == tests identity.
     * invalidStatus is -1, outside the 1 and 0 pair.
     */
    public static final Integer enabledStatus = 1;
    public static final Integer disabledStatus = 0;

}
