/*
 * Builds a read-only table of log types from LogEnum once, at class load, and hands it out through
 * getLogTypes(). Each LogType computes all its defaults in its constructor from the constant's
 * module and level. Nothing changes afterwards, so every caller sees the same objects.
 */
package com.jaltatia.omada.common.log;

import com.jaltatia.omada.common.omadac.OmadacType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The log types with their notification defaults, one per LogEnum constant, keyed by
 * LogEnum.key() in declaration order. The defaults are not stored product data; each follows a
 * fixed rule over LogEnum:
 * <ul>
 * <li>category is LogEnum.module();</li>
 * <li>global is true for the System module (controller-wide logs), false for the Device and
 * Client modules (site logs);</li>
 * <li>the event notification is on by default for every type;</li>
 * <li>the alert and the email are on by default when LogEnum.level() is Error or Warning, off
 * otherwise;</li>
 * <li>no type is hidden and every type supports notifications;</li>
 * <li>every type is supported on every controller type (OmadacType.supportedTypes).</li>
 * </ul>
 */
public final class LogTypeCache {

    private static final Map<String, LogType> LOG_TYPES;

    static {
        // LinkedHashMap keeps LogEnum declaration order for anyone who iterates the result.
        Map<String, LogType> types = new LinkedHashMap<>();
        for (LogEnum logEnum : LogEnum.values()) {
            // If two constants share a key, the later one replaces the earlier value but keeps the
            // earlier position.
            types.put(logEnum.key(), new LogType(logEnum));
        }
        // Only this unmodifiable view leaves the block and the backing map is reachable nowhere
        // else, so the table is fixed after class load.
        LOG_TYPES = Collections.unmodifiableMap(types);
    }

    private LogTypeCache() {
    }

    /**
     * Every log type by key; the map cannot be modified.
     */
    public static Map<String, LogType> getLogTypes() {
        return LOG_TYPES;
    }

    /**
     * One log type and its notification defaults.
     */
    public static final class LogType {

        private final String key;

        private final String category;

        /**
         * The Boolean fields are always assigned from primitives, so their getters never return
         * null.
         */
        private final Boolean global;

        private final Boolean defaultEvent;

        private final Boolean defaultAlert;

        private final Boolean defaultEmail;

        private final Boolean hidden;

        private final Boolean notificationSupported;

        private final List<OmadacType.OmadacTypeEnum> supportedControllerTypes;

        private LogType(LogEnum logEnum) {
            // The comparison puts the constant first, so a null level counts as neither and leaves
            // alert and email off. For example, level Warning gives alert true and email true,
            // while level Info gives both false.
            boolean warningLike = LogConstants.ERROR.equals(logEnum.level()) || LogConstants.WARNING.equals(logEnum.level());
            this.key = logEnum.key();
            this.category = logEnum.module();
            // True only when the module equals SYSTEM; any other module, null included, gives
            // false.
            this.global = LogConstants.SYSTEM.equals(logEnum.module());
            this.defaultEvent = true;
            this.defaultAlert = warningLike;
            this.defaultEmail = warningLike;
            this.hidden = false;
            this.notificationSupported = true;
            // Every LogType holds the same list reference, not a copy.
            this.supportedControllerTypes = OmadacType.supportedTypes;
        }

        public String getKey() {
            return key;
        }

        public String getCategory() {
            return category;
        }

        public Boolean getGlobal() {
            return global;
        }

        public Boolean getDefaultEvent() {
            return defaultEvent;
        }

        public Boolean getDefaultAlert() {
            return defaultAlert;
        }

        public Boolean getDefaultEmail() {
            return defaultEmail;
        }

        public Boolean getHidden() {
            return hidden;
        }

        public Boolean getNotificationSupported() {
            return notificationSupported;
        }

        public List<OmadacType.OmadacTypeEnum> getSupportedControllerTypes() {
            return supportedControllerTypes;
        }
    }
}
