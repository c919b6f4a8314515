/*
 * Maps each backup key constant to its string value and resolves those strings back to constants
 * through BackupKeyLookup. fromValue matches exactly and is case-sensitive. withSuffix builds
 * compound keys by joining a value and a suffix with '#'. The extra string constants cover keys
 * that have no enum entry.
 */
package com.jaltatia.omada.backup.overdue.key;

public enum BackupKey {

    KEY_VERSION("ver"),
    KEY_SOFTWARE_VERSION("softVer"),
    KEY_BACKUP_PLATFORM("platform"),
    KEY_BACKUP_TIME("backupTime"),
    KEY_BACKUP_MODE("backupMode"),
    KEY_CONTROLLER_INFO("controllerInfo"),
    KEY_CONTROLLER_SETTING("controllerSetting"),
    KEY_HISTORY_RETENTION("historyRetention"),
    KEY_MAIL_SERVER("mailServer"),
    KEY_SITE("site"),
    KEY_USER("user"),
    KEY_PRIVILEGE("privilege"),
    KEY_GLOBAL_SETTING("globalSetting"),
    KEY_USER_ACCOUNT("userAccount"),
    KEY_SSH("ssh"),
    KEY_MVLAN("managementVlan"),
    KEY_QOS("qos"),
    KEY_PORTAL_LIST("portalList"),
    KEY_GLOBAL_ENABLE("globalEnable"),
    KEY_WIRELESS("wireless"),
    KEY_LOG("log"),
    KEY_BAND_STEERING("bandSteering"),
    KEY_MESH("mesh"),
    KEY_ROAMING("roaming"),
    KEY_ACCESS_SUBNET_GROUPS("accessSubnetGroups"),
    KEY_WLAN_GROUP("wlanGroup"),
    KEY_FREE_AUTHENTICATION_POLICY("fap"),
    KEY_STATION("station"),
    KEY_PROFILE("profile"),
    KEY_SSID("ssid"),
    KEY_AP("ap"),
    KEY_AP_ASSOCIATION("apAssociation"),
    KEY_STAT_MESH_INFO("statMeshInfo"),
    KEY_AP_COMPONENT("apComponent"),
    KEY_AP_CHANNEL("apChannel"),
    KEY_MODEL_FIRMWARE("modelFirmware"),
    KEY_TRUSTED_ROGUE_AP("rogue"),
    KEY_CLIENT_SETTING("clientSetting"),
    KEY_HOTSPOT("hotspot"),
    KEY_OPERATOR("operator"),
    KEY_LOCAL_USER("localUser"),
    KEY_VOUCHER("voucher"),
    KEY_PORTAL_IMG("portalImg"),
    KEY_PORTAL_IMG_FILE("portalImgFile"),
    KEY_MAP("map"),
    KEY_MAP_FILE("mapFile"),
    KEY_RA_HOURLY("raHourly"),
    KEY_STAT_CLIENT("statClient"),
    KEY_AUTH_INFO("authInfo"),
    KEY_CLIENT_HISTORY("clientHistory"),
    KEY_OMADA_LOGS("omadaLogs"),
    KEY_SCHEDULE("schedule"),
    /**
     * These three values begin with a capital letter, unlike the keys above, so a lowercase string
     * such as "reboot" finds no match in fromValue.
     */
    SCHEDULE_REBOOT("Reboot"),
    SCHEDULE_AUTO_BACKUP("AutoBackup"),
    SCHEDULE_LOG_EMAIL("LogEmail"),
    KEY_CLOUD_KEY("cloudKey");

    /**
     * These are plain string keys kept outside the enum; none equals a constant's value, so
     * fromValue never returns a constant for them.
     */
    public static final String PORTAL = "portal";
    public static final String LIST = "list";
    public static final String SITE_KEY = "siteKey";
    public static final String MAP_FILE_ID = "mapFileId";
    public static final String AUTO_BACKUP_RESET = "autoBackupReset";
    public static final String CONTROLLER = "controller";

    private String value;

    /**
     * Looks the string up in the holder's map, so "ssh" gives KEY_SSH, while an unknown or null
     * string yields null rather than an exception.
     */
    public static BackupKey fromValue(final String value) {
        return BackupKeyLookup.keyByValue.get(value);
    }

    BackupKey(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Appends '#' and the suffix to the raw value, so KEY_MAP_FILE.withSuffix("abc") gives
     * "mapFile#abc"; a null suffix becomes the text "null".
     */
    public String withSuffix(final String suffix) {
        return this.value + "#" + suffix;
    }
}
