/*
 * Names the groups of compatible units. Each constant can be a key in CompatibleRegistry's map,
 * and a type with no registrations has no entry there.
 */
package com.jaltatia.omada.compatible;

/**
 * Keys under which the modules register their compatible units in CompatibleRegistry.
 */
public enum CompatibleType {
    FIRST,
    SECOND,
    THIRD,
    SITE,
    V40200,
    VERSION_4_2,
    MIGRATION,
    SITE_PROFILES,
    CLIENT_HISTORY,
    ACL_INDEX,
    FIREWALL_CONFIG,
    REGION_MIGRATION,
    DEFAULT_REGION,
    NO_OP_TASK_B,
    NO_OP_TASK_D,
    GLOBAL_NOTIFICATION,
    ROLE_NAME_CLEAR,
    EMAIL_LOWERCASE,
    SSID_SECURITY_KEY,
    SSID_PORTAL_ID,
    VPN_NETWORK_CLEANUP,
    VPN_USER_MIGRATION,
    SSID_KEY_UPGRADE,
    OSW_LOOPBACK_UPGRADE,
    MODEL_FW_RESET_UPGRADE
}
