/*
 * Assembles service setting paths from private segment constants and exposes them only through the
 * nested ServiceSettingPaths holder, so other classes see finished paths and never the segments.
 * Each item path adds a brace placeholder whose name comes from Keys.ServiceSetting, which keeps
 * the path variable names and the key constants in one place. Most paths are site-scoped under
 * /api/v2/sites/{siteKey}/setting, and the NTP and server log paths are the exceptions.
 */
package com.jaltatia.omada.common.access;

/**
 * @see com.jaltatia.omada.common.access.UserPaths
 * @see com.jaltatia.omada.common.access.ScenarioPaths
 * @see com.jaltatia.omada.common.access.AnonPaths
 * @see com.jaltatia.omada.common.access.RfPlanningPaths
 * @see com.jaltatia.omada.common.access.SitePaths
 * @see com.jaltatia.omada.common.access.SiteSettingPaths
 * @see com.jaltatia.omada.common.access.StatPaths
 * @see com.jaltatia.omada.common.access.SwitchPaths
 * @see com.jaltatia.omada.common.access.TagPaths
 * @see com.jaltatia.omada.common.access.WlanPaths
 * @see com.jaltatia.omada.common.access.WanPaths
 * @see com.jaltatia.omada.common.access.TransmissionPaths
 * @see com.jaltatia.omada.common.access.AppCloudPaths
 * @see com.jaltatia.omada.common.access.RoutingPaths
 * @see com.jaltatia.omada.common.access.VpnPaths
 */
public class ApiPaths {

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private ApiPaths() {
    }

    private static final String API_PREFIX = "/api";

    private static final String API_V2_PREFIX = "/api/v2";

    private static final String HOTSPOT_SEGMENT = "/hotspot";

    private static final String ANON_SEGMENT = "/anon";

    private static final String SITES_SEGMENT = "/sites";

    private static final String SITE_KEY_SEGMENT = "/{siteKey}";

    private static final String SETTING_SEGMENT = "/setting";

    private static final String STAT_SEGMENT = "/stat";

    private static final String CMD_SEGMENT = "/cmd";

    private static final String FILES_SEGMENT = "/files";

    private static final String CLOUD_SEGMENT = "/cloud";

    private static final String USERS_SEGMENT = "/users";

    private static final String DEVICES_SEGMENT = "/devices";

    private static final String GATEWAYS_SEGMENT = "/gateways";

    private static final String CLIENTS_SEGMENT = "/clients";

    private static final String CONFIG_SEGMENT = "/config";

    private static final String STATUS_SEGMENT = "/status";

    private static final String RESTORE_SEGMENT = "/restore";

    private static final String MOVE_SEGMENT = "/move";

    private static final String FORGET_SEGMENT = "/forget";

    private static final String REBOOT_SEGMENT = "/reboot";

    private static final String PORTS_SEGMENT = "/ports";

    /**
     * Resolves to /api/v2/files, the base of SERVER_LOGS_PATH.
     */
    private static final String API_V2_FILES_PREFIX = API_V2_PREFIX + FILES_SEGMENT;

    /**
     * Nested holder for service setting paths. Like the outer class, it cannot be instantiated.
     */
    public static class ServiceSettingPaths {
        private ServiceSettingPaths() {
        }

        /**
         * Resolves to /api/v2/sites/{siteKey}/setting/service/ddns.
         */
        public static final String SITE_DDNS_PATH =
            API_V2_PREFIX + SITES_SEGMENT + SITE_KEY_SEGMENT + SETTING_SEGMENT + "/service/ddns";
        /**
         * The placeholder name comes from Keys.ServiceSetting.DDNS_ID_KEY, giving
         * .../service/ddns/{ddnsId}. Renaming that key constant renames this placeholder too.
         */
        public static final String SITE_DDNS_ITEM_PATH = SITE_DDNS_PATH + "/{" + Keys.ServiceSetting.DDNS_ID_KEY + "}";

        /**
         * This path is not site-scoped: /api/v2/setting/service/ntp has no {siteKey} segment,
         * unlike the other setting paths here.
         */
        public static final String NTP_PATH = API_V2_PREFIX + SETTING_SEGMENT + "/service/ntp";
        /**
         * SNMP sits directly under setting, as /api/v2/sites/{siteKey}/setting/snmp, with no
         * /service segment.
         */
        public static final String SNMP_PATH =
                API_V2_PREFIX + SITES_SEGMENT + SITE_KEY_SEGMENT + SETTING_SEGMENT + "/snmp";

        public static final String REBOOT_SCHEDULES_PATH = API_V2_PREFIX + SITES_SEGMENT + SITE_KEY_SEGMENT + SETTING_SEGMENT + "/service/rebootSchedules";
        /**
         * Adds the key from Keys.ServiceSetting, giving
         * .../service/rebootSchedules/{rebootScheduleId}.
         */
        public static final String REBOOT_SCHEDULE_ITEM_PATH = REBOOT_SCHEDULES_PATH  + "/{" + Keys.ServiceSetting.REBOOT_SCHEDULE_ID_KEY + "}";

        public static final String POE_SCHEDULES_PATH = API_V2_PREFIX + SITES_SEGMENT + SITE_KEY_SEGMENT + SETTING_SEGMENT + "/service/poeSchedules";
        /**
         * Adds the key from Keys.ServiceSetting, giving .../service/poeSchedules/{poeScheduleId}.
         */
        public static final String POE_SCHEDULE_ITEM_PATH = POE_SCHEDULES_PATH + "/{" + Keys.ServiceSetting.POE_SCHEDULE_ID_KEY + "}";

        /**
         * Resolves to /api/v2/files/serverLogs, which is outside any site.
         */
        public static final String SERVER_LOGS_PATH = API_V2_FILES_PREFIX + "/serverLogs";

    }
}
