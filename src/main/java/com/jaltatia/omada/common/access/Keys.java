/*
 * Holds placeholder names for path variables. ApiPaths wraps each one in braces, so DDNS_ID_KEY
 * yields {ddnsId}.
 */
package com.jaltatia.omada.common.access;

public class Keys {

    private Keys() {
    }

    public static class ServiceSetting {
        private ServiceSetting() {
        }

        public static final String DDNS_ID_KEY = "ddnsId";

        public static final String REBOOT_SCHEDULE_ID_KEY = "rebootScheduleId";

        public static final String POE_SCHEDULE_ID_KEY = "poeScheduleId";
    }
}
