/*
 * Builds v2 service-setting URL paths from shared segment constants, leaving placeholders in
 * braces such as {siteKey} in the text for the caller to fill. The outer class holds the private
 * segments, and the nested class combines them. Because every piece is a compile-time constant,
 * each path is folded into one string when compiled. A change here therefore reaches other classes
 * only after they are recompiled.
 */
package com.jaltatia.omada.common.access;

public class ApiPaths {
    private static final String apiPrefix = "/api";

    private static final String apiV2Prefix = "/api/v2";

    private static final String hotspotSegment = "/hotspot";

    private static final String anonSegment = "/anon";

    private static final String sitesSegment = "/sites";

    private static final String siteKeySegment = "/{siteKey}";

    private static final String settingSegment = "/setting";

    private static final String statSegment = "/stat";

    private static final String cmdSegment = "/cmd";

    private static final String filesSegment = "/files";

    private static final String cloudSegment = "/cloud";

    private static final String usersSegment = "/users";

    private static final String filesV2Path = "/api/v2/files";

    private ApiPaths() {
    }

    /**
     * The nested class can read the outer class's private segments, so its paths share one
     * spelling of each segment.
     */
    public static class ServiceSettingPaths {
        /**
         * Resolves to /api/v2/sites/{siteKey}/setting/service/ddns, and the by-id form below
         * appends /{ddnsId}.
         */
        public static final String ddnsPath = apiV2Prefix + sitesSegment + siteKeySegment + settingSegment +
                "/service/ddns";

        public static final String ddnsByIdPath = ddnsPath + "/{ddnsId}";

        /**
         * Unlike its neighbours, this path has no sites or siteKey segment, so it resolves to
         * /api/v2/setting/service/ntp and needs no site value.
         */
        public static final String ntpPath = apiV2Prefix + settingSegment + "/service/ntp";

        public static final String snmpPath = apiV2Prefix + sitesSegment + siteKeySegment + settingSegment +
                "/snmp";

        public static final String rebootSchedulesPath = apiV2Prefix + sitesSegment +
                siteKeySegment + settingSegment + "/service/rebootSchedules";

        public static final String rebootSchedulePath = rebootSchedulesPath + "/{rebootScheduleId}";

        public static final String poeSchedulesPath = apiV2Prefix + sitesSegment +
                siteKeySegment + settingSegment + "/service/poeSchedules";

        public static final String poeSchedulePath = poeSchedulesPath + "/{poeScheduleId}";

        /**
         * Built from the files root rather than a site, giving /api/v2/files/serverLogs.
         */
        public static final String serverLogsPath = filesV2Path + "/serverLogs";
    }
}
