/*
 * Holds the placeholder names used by the service-setting paths, each matching a braced name such
 * as {ddnsId} in those strings.
 */
package com.jaltatia.omada.common.access;

public class Keys$ServiceSetting {
        public static final String ddnsIdKey = "ddnsId";

        public static final String rebootScheduleIdKey = "rebootScheduleId";

        public static final String poeScheduleIdKey = "poeScheduleId";
    }
