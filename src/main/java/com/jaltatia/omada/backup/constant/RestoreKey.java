/*
 * Maps each restore key to the string its entry is stored or looked up under. A key built from a
 * BackupType takes that type's key, and a key built from a string uses the string as it is. getKey
 * and getValue both return that string, and getBackupType returns the type or null. The of method
 * searches the declared keys in order for the one bound to a given type, so the whole key table is
 * the only state and it never changes after class loading.
 */
package com.jaltatia.omada.backup.constant;

import com.jaltatia.omada.backup.model.BackupType;

/**
 * Keys of the backup and restore units. A module key stands for one backup type and writes its
 * entry under that type's key, so the file keys stay those of BackupType. The other keys only
 * name entries of the maps that the units share during a restore or a site import, such as the
 * old to new id maps.
 */
public enum RestoreKey {
    CONTROLLER_ID(BackupType.CONTROLLER_INFO),
    OMADAC_SETTING(BackupType.GENERAL),
    GLOBAL_NOTIFICATION(BackupType.GLOBAL_NOTIFICATION),
    USERS(BackupType.USER_INFO),
    OPERATORS(BackupType.HOTSPOT_OPERATOR_INFO),
    BRIEF_DEVICE(BackupType.DEVICE_BRIEF_INFO),
    AUTO_BACKUP_SCHEDULE(BackupType.AUTO_BACKUP_TASK),

    SITE(BackupType.SITE),
    SITE_SETTING(BackupType.SITE_SETTING),
    DASHBOARD(BackupType.DASHBOARD_SETTING),
    PROFILES(BackupType.PROFILES),
    AUTHENTICATION(BackupType.AUTHENTICATION),
    PORTAL(BackupType.PORTAL),
    WIRED_NETWORK(BackupType.WIRED_NETWORK),
    WIRELESS_NETWORK(BackupType.WIRED_LESS_NETWORK),
    VPN(BackupType.VPN),
    VPN_CERTIFICATE(BackupType.VPN_CERTIFICATE),
    VPN_USER(BackupType.VPN_USER),
    FIREWALL(BackupType.FIREWALL),
    TRANSMISSION(BackupType.TRANSMISSION),
    SERVICE_SETTING(BackupType.SERVICE),
    NOTIFICATION_SETTING(BackupType.NOTIFICATION),
    CLIENT_SETTING(BackupType.CLIENT_SETTING),
    MAP(BackupType.MAP),
    AP(BackupType.AP),
    SWITCH(BackupType.SWITCH),
    GATEWAY(BackupType.GATEWAY),
    TAG(BackupType.TAG),
    LOCAL_USER(BackupType.LOCAL_USER),
    VOUCHER(BackupType.VOUCHER),

    AP_STAT_5MIN(BackupType.AP_STAT_5MIN),
    AP_STAT_HOURLY(BackupType.AP_STAT_HOUR),
    AP_STAT_DAILY(BackupType.AP_STAT_DAY),
    OSW_STAT_5MIN(BackupType.OSW_STAT_5MIN),
    OSW_STAT_HOURLY(BackupType.OSW_STAT_HOUR),
    OSW_STAT_DAILY(BackupType.OSW_STAT_DAY),
    OSG_STAT_5MIN(BackupType.OSG_STAT_5MIN),
    OSG_STAT_HOURLY(BackupType.OSG_STAT_HOUR),
    OSG_STAT_DAILY(BackupType.OSG_STAT_DAY),
    CLIENT_STAT(BackupType.CLIENT_STAT),
    ASSOCIATION_TIME_STAT(BackupType.ASSOCIATION_TIME_STAT),
    SPEED_TEST_DATA(BackupType.SPEED_TEST_DATA),
    NEIGHBOR_AP(BackupType.NEIGHBOR_AP_DATA),
    CLIENT_HISTORY(BackupType.CLIENT_HISTORY),
    KNOWN_CLIENT(BackupType.KNOWN_CLIENT),
    AUTH_RECORD(BackupType.AUTH_RECORD),
    OMADA_LOG(BackupType.OMADA_LOGS),
    NETWORK(BackupType.HWC_NETWORK),

    /**
     * These keys carry no backup type, so getBackupType returns null for them and of never returns
     * one of them when asked for a non-null type.
     */
    SITES("sites"),
    SITE_SETTINGS("siteSettings"),
    DEVICES("devices"),
    SWITCH_MACS("switchMacs"),
    GATEWAY_MACS("gatewayMacs"),
    AP_MESH_RELATIONS("apMeshRelations"),
    LAN_NETWORK("lanNetwork"),
    GROUP("group"),
    IP_GROUP("ipGroup"),
    PORT_GROUP("portGroup"),
    RATE_LIMIT("rateLimit"),
    PROFILE("profile"),
    RADIUS_PROFILE("radiusProfile"),
    ACCESS_PROFILE("accessProfile"),
    SCHEDULE_PROFILE("scheduleProfile");

    /**
     * Null for the keys that name no backup type.
     */
    private final BackupType backupType;

    private final String key;

    /**
     * The key is taken from the type when the constant is built, so a module key and its backup
     * type always share one file key.
     */
    RestoreKey(BackupType backupType) {
        this.backupType = backupType;
        this.key = backupType.getKey();
    }

    RestoreKey(String key) {
        this.backupType = null;
        this.key = key;
    }

    /**
     * Returns the first key declared for the type, or null when no key stands for it.
     */
    public static RestoreKey of(BackupType backupType) {
        // This is a linear scan over all constants on every call, comparing by identity, which is
        // enough for enum constants.
        for (RestoreKey restoreKey : values()) {
            if (restoreKey.backupType == backupType) {
                return restoreKey;
            }
        }
        return null;
    }

    public BackupType getBackupType() {
        return backupType;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the same string as getKey.
     */
    public String getValue() {
        return key;
    }
}
