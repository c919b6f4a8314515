/*
 * Defines the string keys that identify each kind of setting record. The setting classes assign
 * the matching literal to their inherited key in their constructors. For example,
 * SpeedTestSettingDO uses "speedTest", SshSettingDO uses "ssh" and UpnpSettingDO uses "upnp", the
 * same strings as KEY_SPEED_TEST, KEY_SSH and KEY_UPNP here. Those classes repeat the literal
 * rather than refer to the constant, so changing a value here does not change theirs, and the two
 * must be edited together.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

/**
 * Holds only static constants and no state, so nothing needs an instance of it.
 */
public class SettingKeys {
    public static final String KEY_PORTAL = "portal";
    public static final String KEY_LOG = "log";
    public static final String KEY_QOS = "qos";
    public static final String KEY_TIME = "time";
    public static final String KEY_WIRELESS = "wireless";
    public static final String KEY_SSH = "ssh";
    public static final String KEY_HISTORYRETENTION = "historyRetention";
    /**
     * The constant name is abbreviated, but the stored key is the full word "managementVlan".
     */
    public static final String KEY_MVLAN = "managementVlan";
    public static final String KEY_BACKUPINIT = "backupInit";
    public static final String KEY_BANDSTEERING = "bandSteering";
    public static final String KEY_MESH = "mesh";
    public static final String KEY_ROAMING = "roaming";
    public static final String KEY_SITE = "site";
    public static final String KEY_PRIVILEGE = "privilege";

    /**
     * Values mix camelCase words and short lower-case forms, and each is matched exactly as
     * written, case included.
     */
    public static final String KEY_GLOBAL_SETTING = "globalSetting";
    public static final String KEY_MODEL_FIRMWARE = "modelFirmware";
    public static final String KEY_WLAN_GROUP = "wlanGroup";
    /**
     * The value is the short form "fap" while the constant name is spelled out, so a search of
     * stored data for the long name will not find it.
     */
    public static final String KEY_FREE_AUTHENTICATION_POLICY = "fap";
    public static final String KEY_STATION = "station";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_PORTAL_LIST = "portalList";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_USER = "user";
    public static final String KEY_CONTROLLER_INFO = "controllerInfo";
    public static final String KEY_CONTROLLER_SETTING = "controllerSetting";
    public static final String KEY_MAIL_SERVER = "mailServer";
    public static final String KEY_SCHEDULE = "schedule";
    public static final String KEY_BLOCK_CLIENTS = "blockClients";
    public static final String KEY_RATE_LIMIT_CLIENTS = "rateLimitClients";
    public static final String KEY_CLIENT_SETTING = "clientSetting";
    public static final String KEY_ACCESS_SUBNET_GROUPS = "accessSubnetGroups";
    public static final String KEY_HOTSPOT = "hotspot";
    public static final String KEY_OPERATOR = "operator";
    public static final String KEY_LOCAL_USER = "localUser";
    public static final String KEY_VOUCHER = "voucher";
    public static final String KEY_PORTAL_IMG = "portalImg";
    public static final String KEY_PORTAL_IMG_FILE = "portalImgFile";
    public static final String KEY_MAP = "map";
    public static final String KEY_MAP_FILE = "mapFile";
    public static final String KEY_PICTURE_FILE = "pictureFile";
    /**
     * The value is the short "hwc", unlike the longer constant name.
     */
    public static final String KEY_HARDWARE_CONTROLLER = "hwc";

    public static final String KEY_AP_ASSOCIATION = "apAssociation";
    public static final String KEY_STAT_MESH_INFO = "statMeshInfo";
    public static final String KEY_AP_CHANNEL = "apChannel";

    public static final String KEY_AP_COMPONENT = "apComponent";
    public static final String KEY_MAC_AUTH = "macAuth";
    public static final String KEY_LED = "led";

    public static final String KEY_AUTO_UPGRADE = "autoUpgrade";
    public static final String KEY_SPEED_TEST = "speedTest";
    public static final String KEY_ALERT = "alert";
    public static final String KEY_REMOTE_LOG = "remoteLog";
    public static final String KEY_DEVICE_ACCOUNT = "deviceAccount";
    public static final String KEY_CHANNEL_LIMIT = "channelLimit";
    /**
     * The value "advancedFeature" is spelled out, unlike the ADV abbreviation in the name.
     */
    public static final String KEY_ADV_FEATURE = "advancedFeature";
    public static final String KEY_BEACON_CONTROL = "beaconControl";
    public static final String KEY_AIRTIME_FAIRNESS = "airtimeFairness";
    public static final String KEY_PORTAL_ACCESS_CONTROL = "portalAccessControl";
    public static final String KEY_SNMP = "snmp";
    public static final String KEY_UPNP = "upnp";

    public static final String KEY_DOT1X = "dot1x";
    public static final String KEY_ATTACK_DEFENSE = "attackDefense";
    public static final String KEY_DISASTER_MODE = "disasterMode";
    public static final String KEY_DASHBOARD = "dashboard";

    public static final String KEY_NOTIFICATIONS = "notifications";

}
