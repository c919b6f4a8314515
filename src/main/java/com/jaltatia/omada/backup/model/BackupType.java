package com.jaltatia.omada.backup.model;

import com.jaltatia.omada.common.omadac.OmadacType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * every type of backup unit. granular type is controlled by scopes.
 */
public enum BackupType {
    /**
     * Base info, omada version and backup controllerID.
     * Used to verify the compatibility of the backup file.
     * Premise of all types of backup.
     */
    MAIN_INFO(BackupScope.BASE, "mainInfo", OmadacType.supportedTypes),

    /**
     * General setting. affect time zone setting, web admin refresh period, etc.
     */
    GENERAL(BackupScope.GLOBAL, "general", OmadacType.supportedTypes),

    /**
     * Controller setting.
     * Controller collect status, device auto adopt setting, LED status setting, etc.
     */
    CONTROLLER_INFO(BackupScope.GLOBAL, "controller", OmadacType.supportedTypes),

    /**
     * Global notification, Show notification setting and notification receivers.
     */
    GLOBAL_NOTIFICATION(BackupScope.GLOBAL, "globalNotification", OmadacType.supportedTypes),

    /**
     * Include all local Administrators of controller and payment users of hotspot.
     */
    USER_INFO(BackupScope.GLOBAL, "user", OmadacType.supportedTypes),

    /**
     * Payment types of hotspot which is supported by selected provider.
     */
    HOTSPOT_OPERATOR_INFO(BackupScope.GLOBAL, "hotspotOperator", OmadacType.supportedTypes),

    /**
     * Device's brief info including devices IP address, mode, port configuration, etc. Not including RF configuration .
     */
    DEVICE_BRIEF_INFO(BackupScope.GLOBAL, "deviceBriefInfo", OmadacType.supportedTypes),

    /**
     * Auto backup task setting, include auto backup time and backup file cloud zone.
     */
    AUTO_BACKUP_TASK(BackupScope.GLOBAL, "autoBackup", OmadacType.supportedTypes),

    /**
     * Site info, include site name, region.
     * This type of backup premise to restore all sites and the value must be consistent with `SITE_SETTING` and `SITE_DATA`.
     */
    SITE(BackupScope.SITE_SETTING, "site", OmadacType.supportedTypes),

    /**
     * Site setting for every site, site controller status and controller LED status, etc.
     */
    SITE_SETTING(BackupScope.SITE_SETTING, "siteSetting", OmadacType.supportedTypes),

    /**
     * Dashboard, include statistics widget and information widget of site dashboard.
     */
    DASHBOARD_SETTING(BackupScope.SITE_SETTING, "dashboard", OmadacType.supportedTypes),

    /**
     * Profile setting linked to the network, include RF setting profile, authentication setting profile,
     * speed limit profile, port setting profile, etc.
     */
    PROFILES(BackupScope.SITE_SETTING, "profiles", OmadacType.supportedTypes),

    /**
     * V3 authentication setting. Valid only when local authentication is enabled and
     * support device MAC address and user data, not support v31 and v32 related config.
     */
    AUTHENTICATION(BackupScope.SITE_SETTING, "authentication", OmadacType.supportedTypes),

    /**
     * Local portal and external portal
     */
    PORTAL(BackupScope.SITE_SETTING, "portal", OmadacType.supportedTypes),

    /**
     * lan-related config, include lan setting, lan ACL, port forwarding, static route, port isolation, nat mapping, etc.
     */
    WIRED_NETWORK(BackupScope.SITE_SETTING, "wired", OmadacType.supportedTypes),

    /**
     * Support wlan configuration, SSID configuration, guest network configuration, 2.4/5g/6g RF setting,
     * bandwidth setting, wireless ACL setting, etc.
     */
    WIRED_LESS_NETWORK(BackupScope.SITE_SETTING, "wireless", OmadacType.supportedTypes),

    /**
     * VPN account setting, VPN ACL setting, route setting, LAN subnet setting, etc.
     */
    VPN(BackupScope.SITE_SETTING, "vpn", OmadacType.supportedTypes),

    /**
     * VPN CA&Certs
     */
    VPN_CERTIFICATE(BackupScope.SITE_SETTING, "vpnCertificate", OmadacType.supportedTypes),

    /**
     * User of vpn
     */
    VPN_USER(BackupScope.SITE_SETTING, "vpnUser", OmadacType.supportedTypes),

    /**
     * DoS prevent, ALG, SPI firewall and Ping LAN setting.
     */
    FIREWALL(BackupScope.SITE_SETTING, "firewall", OmadacType.supportedTypes),

    /**
     * mDNS setting, UDP Boardcast Forwarding setting ,application transmission optimization setting(proxy), etc.
     */
    TRANSMISSION(BackupScope.SITE_SETTING, "transmission", OmadacType.supportedTypes),

    /**
     * DHCP setting, DNS mask setting, DDNS setting, IPTV setting, DHCP reservation client, etc.
     */
    SERVICE(BackupScope.SITE_SETTING, "service", OmadacType.supportedTypes),

    /**
     * Notification setting and notification receivers setting.
     */
    NOTIFICATION(BackupScope.SITE_SETTING, "notifications", OmadacType.supportedTypes),

    /**
     * Known client IP range for site client detail display and client active duration substitute connect duration for certain client.
     */
    CLIENT_SETTING(BackupScope.SITE_SETTING, "clientSetting", OmadacType.supportedTypes),

    /**
     * Map file which is uploaded in cloud map configuration page.
     */
    MAP(BackupScope.SITE_SETTING, "map", OmadacType.supportedTypes),

    /**
     * Single AP related settings
     */
    AP(BackupScope.SITE_SETTING, "ap", OmadacType.supportedTypes),

    /**
     * Single Switch related settings.
     */
    SWITCH(BackupScope.SITE_SETTING, "switch", OmadacType.supportedTypes),

    /**
     * Single Gateway related settings.
     */
    GATEWAY(BackupScope.SITE_SETTING, "gateway", OmadacType.supportedTypes),

    /**
     * Configuration tags information and each tag members
     */
    TAG(BackupScope.SITE_SETTING, "tag", OmadacType.supportedTypes),

    /**
     * Local local user information
     */
    LOCAL_USER(BackupScope.SITE_SETTING, "localUser", OmadacType.supportedTypes),

    /**
     * Hotspot voucher case, group and load configuration
     */
    VOUCHER(BackupScope.SITE_SETTING, "voucher", OmadacType.supportedTypes),

    /**
     * RF planning scheduler
     */
    RF_PLANNING_SCH(BackupScope.SITE_SETTING, "rfplanningSchedule", OmadacType.RF_PLANNING_TYPES),

    /**
     * AP status and stats data, show as recent 24 hours.
     */
    AP_STAT_5MIN(BackupScope.SITE_DATA, "apStat5Min", OmadacType.supportedTypes),

    /**
     * AP status and stats data, show as recent 5 days.
     */
    AP_STAT_HOUR(BackupScope.SITE_DATA, "apStatHourly", OmadacType.supportedTypes),

    /**
     * AP status and stats data, show as recent one month.
     */
    AP_STAT_DAY(BackupScope.SITE_DATA, "apStatDaily", OmadacType.supportedTypes),

    /**
     * switch status and stats data, show as recent 24 hours.
     */
    OSW_STAT_5MIN(BackupScope.SITE_DATA, "oswStat5min", OmadacType.supportedTypes),

    /**
     * Switch status and stats data, show as recent 5 days.
     */
    OSW_STAT_HOUR(BackupScope.SITE_DATA, "oswStatHourly", OmadacType.supportedTypes),

    /**
     * Switch status and stats data, show as recent one month.
     */
    OSW_STAT_DAY(BackupScope.SITE_DATA, "oswStatDaily", OmadacType.supportedTypes),

    /**
     * Gateway status and stats data, show as recent 24 hours.
     */
    OSG_STAT_5MIN(BackupScope.SITE_DATA, "osgStat5min", OmadacType.supportedTypes),

    /**
     * Gateway status and stats data, show as recent 5 days.
     */
    OSG_STAT_HOUR(BackupScope.SITE_DATA, "osgStatHourly", OmadacType.supportedTypes),

    /**
     * Gateway status and stats data, show as recent one month.
     */
    OSG_STAT_DAY(BackupScope.SITE_DATA, "osgStatDaily", OmadacType.supportedTypes),

    /**
     * Client stats data, show as recent 24 hours and five days.
     */
    CLIENT_STAT(BackupScope.SITE_DATA, "clientStat", OmadacType.supportedTypes),

    /**
     * Average failure time statistics data for associated wireless clients in recent 24 hours.
     */
    ASSOCIATION_TIME_STAT(BackupScope.SITE_DATA, "associationTimeStat", OmadacType.supportedTypes),

    /**
     * AP speed test data, include the result of the previous two AP speed tests.
     */
    SPEED_TEST_DATA(BackupScope.SITE_DATA, "speedTest", OmadacType.supportedTypes),

    /**
     * Wireless neighbor APs data.
     */
    NEIGHBOR_AP_DATA(BackupScope.SITE_DATA, "neighbors", OmadacType.supportedTypes),

    /**
     *  JSON file of client connection history records
     */
    CLIENT_HISTORY(BackupScope.SITE_DATA, "clientHistory", OmadacType.supportedTypes),

    KNOWN_CLIENT(BackupScope.SITE_DATA, "knownClient", OmadacType.supportedTypes),

    /**
     * Auth history record
     */
    AUTH_RECORD(BackupScope.SITE_DATA, "authRecord", OmadacType.supportedTypes),

    /**
     * RF planning history
     */
    RF_PLANNING_HISTORY(BackupScope.SITE_DATA, "rfplanningHistory", OmadacType.RF_PLANNING_TYPES),

    /**
     * Controller logs data.
     */
    OMADA_LOGS(BackupScope.GLOBAL_DATA, "omadaLogs", OmadacType.supportedTypes),

    /**
     * controller network configuration setting, v31 and v32 can only config IPv4 settings.
     */
    HWC_NETWORK(BackupScope.HWC_CONFIG, "hwcNetwork", OmadacType.hardwareTypes);

    /**
     * Used only for the unexpected-scope warning in the static block.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BackupType.class);

    /**
     * These three fields are assigned only by the constructor.
     */
    private BackupScope scope;
    private String key;
    private List<OmadacType.OmadacTypeEnum> omadaTypes;

    /**
     * Filled in the static block, and only with types that support the controller type current at
     * class load. Each key must be unique, because a repeated key would overwrite the earlier type
     * here. 16 is only an initial capacity; the map grows as needed.
     */
    private static Map<String, BackupType> TYPES_BY_KEY = new HashMap<>(16);
    /**
     * These lists are filled in the static block, not in the constructor. Enum constants are built
     * before these static fields are initialized, so the fields would still be null at that point.
     */
    private static List<BackupType> baseTypes = new LinkedList<>();
    private static List<BackupType> globalTypes = new LinkedList<>();
    private static List<BackupType> siteSettingTypes = new LinkedList<>();
    private static List<BackupType> siteDataTypes = new LinkedList<>();
    private static List<BackupType> globalDataTypes = new LinkedList<>();
    private static List<BackupType> hwcConfigTypes = new LinkedList<>();
    private static List<BackupType> siteSettingBackupTypes = new LinkedList<>();

    static {
        // Per-device settings, tags, local users, vouchers and RF planning schedules stay in
        // siteSettingTypes but are left out of siteSettingBackupTypes.
        List<BackupType> defDeviceConfigs = Arrays.asList(AP, SWITCH, GATEWAY, TAG, BackupType.LOCAL_USER, BackupType.VOUCHER, BackupType.RF_PLANNING_SCH);
        // values() follows declaration order, so every list keeps the order in which the constants
        // are declared. Moving a constant changes that order.
        for (BackupType type : BackupType.values()) {
            // Evaluated once, when the class loads. A type whose omadaTypes lacks the current
            // controller type goes into no list, and fromKey cannot find it. The RF planning and
            // hardware network types depend on this filter.
            if (type.getOmadaTypes().contains(OmadacType.getCurrent())) {
                TYPES_BY_KEY.put(type.key, type);
                switch (type.scope) {
                    case BASE:
                        baseTypes.add(type);
                        break;
                    case GLOBAL:
                        globalTypes.add(type);
                        break;
                    case SITE_SETTING:
                        siteSettingTypes.add(type);
                        if (!defDeviceConfigs.contains(type)) {
                            siteSettingBackupTypes.add(type);
                        }
                        break;
                    case SITE_DATA:
                        siteDataTypes.add(type);
                        break;
                    case GLOBAL_DATA:
                        globalDataTypes.add(type);
                        break;
                    case HWC_CONFIG:
                        hwcConfigTypes.add(type);
                        break;
                    // Reached only if a scope lacks a case above. Such a type would still be found
                    // by key but would be in no scope list.
                    default:
                        LOG.warn("should not reach here, some thing error");
                }
            }
        }
        // Wrapped so the getters can hand out these lists directly. Adding or removing through
        // them throws UnsupportedOperationException.
        baseTypes = Collections.unmodifiableList(baseTypes);
        globalTypes = Collections.unmodifiableList(globalTypes);
        siteSettingTypes = Collections.unmodifiableList(siteSettingTypes);
        siteDataTypes = Collections.unmodifiableList(siteDataTypes);
        globalDataTypes = Collections.unmodifiableList(globalDataTypes);
        hwcConfigTypes = Collections.unmodifiableList(hwcConfigTypes);
        siteSettingBackupTypes = Collections.unmodifiableList(siteSettingBackupTypes);
    }

    /**
     * omadaTypes is kept as given and decides whether the static block registers this type.
     */
    BackupType(BackupScope scope, String key, List<OmadacType.OmadacTypeEnum> omadaTypes) {
        this.scope = scope;
        this.key = key;
        this.omadaTypes = omadaTypes;
    }

    /**
     * Unlike the scope lists, this list is not filtered by controller type, and every call returns
     * the same instance.
     */
    public static List<BackupType> getDefaultTypes() {
        return DefaultBackupTypes.DEFAULT_TYPES;
    }

    /**
     * Find backup unit by the key, return null if not found.
     *
     * @param typeKey backup unit key.
     * @return backup unit.
     */
    public static BackupType fromKey(String typeKey) {
        // Also returns null for a null key, and for a known key whose type does not apply to the
        // current controller type.
        return TYPES_BY_KEY.get(typeKey);
    }

    /**
     * MAIN_INFO is the only BASE type declared here.
     */
    public static List<BackupType> getBaseTypes() {
        return baseTypes;
    }

    public static List<BackupType> getGlobalTypes() {
        return globalTypes;
    }

    /**
     * All site setting types for this controller, including those excluded from
     * getSiteSettingBackupTypes.
     */
    public static List<BackupType> getSiteSettingTypes() {
        return siteSettingTypes;
    }

    public static List<BackupType> getSiteDataTypes() {
        return siteDataTypes;
    }

    public static List<BackupType> getGlobalDataTypes() {
        return globalDataTypes;
    }

    public static List<BackupType> getHwcConfigTypes() {
        return hwcConfigTypes;
    }

    /**
     * A subset of getSiteSettingTypes, without the AP, switch, gateway, tag, local user, voucher
     * and RF planning schedule types.
     */
    public static List<BackupType> getSiteSettingBackupTypes() {
        return siteSettingBackupTypes;
    }

    public BackupScope getScope() {
        return scope;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the list as stored, and several constants share the same list from OmadacType.
     */
    public List<OmadacType.OmadacTypeEnum> getOmadaTypes() {
        return omadaTypes;
    }

}
