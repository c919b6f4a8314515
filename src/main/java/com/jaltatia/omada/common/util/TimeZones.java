/*
 * Maps a fixed, ordered list of IANA zone ids to and from integer indexes, maps unknown ids onto
 * that list by raw offset, and changes the JVM default zone. The array order defines each index,
 * and a map built once in the static initializer gives the reverse lookup. Reordering or inserting
 * ids therefore shifts every index after that point. Changing the default zone also queues a
 * log4j2 reconfiguration on a single background thread.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.omadac.OmadacType;

import java.io.File;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeZones {
    private static final String EAP_HOME_PROPERTY = "eap.home";
    private static final String GMT_ID = "GMT";
    private static final Logger logger = LoggerFactory.getLogger(TimeZones.class);
    /**
     * A single worker means queued log reloads run one at a time, in the order they were
     * submitted.
     */
    private static final ExecutorService refreshExecutor =
        ThreadPools.newSingleThreadPool(100, "timezone-refresh");

    /**
     * The position in this array is the index exchanged by getZoneIdByIndex and getZoneIndex.
     */
    private static final String[] ZONE_IDS = new String[] {
        "Pacific/Wake", "Pacific/Midway", "Pacific/Honolulu",
        "America/Anchorage", "America/Los_Angeles",
        "America/Phoenix", "America/Chihuahua", "America/Denver",
        "America/Tegucigalpa", "America/Chicago", "America/Mexico_City",
        "Canada/Saskatchewan",
        "America/Bogota", "America/New_York", "America/Indiana/Indianapolis",
        "America/Caracas", "America/Asuncion", "America/Halifax",
        "America/Cuiaba", "America/La_Paz", "Canada/Newfoundland",
        "America/Sao_Paulo", "America/Buenos_Aires", "America/Cayenne",
        "America/Godthab", "America/Montevideo", "America/Santiago",
        "Atlantic/South_Georgia", "Atlantic/Azores", "Atlantic/Cape_Verde",
        "Africa/Casablanca", "UTC",
        "Europe/London", "Atlantic/Reykjavik", "Europe/Amsterdam",
        "Europe/Belgrade", "Europe/Brussels", "Europe/Sarajevo",
        "Africa/Algiers", "Europe/Athens", "Asia/Beirut",
        "Africa/Cairo", "Asia/Damascus", "Africa/Harare",
        "Europe/Vilnius", "Asia/Jerusalem", "Asia/Amman",
        "Asia/Baghdad", "Europe/Minsk", "Asia/Kuwait",
        "Africa/Nairobi", "Asia/Istanbul", "Asia/Tehran",
        "Asia/Muscat", "Asia/Baku",
        "Europe/Moscow", "Asia/Tbilisi", "Asia/Yerevan",
        "Asia/Kabul",
        "Asia/Karachi", "Asia/Yekaterinburg", "Asia/Tashkent",
        "Asia/Kolkata", "Asia/Colombo", "Asia/Katmandu",
        "Asia/Dhaka", "Asia/Rangoon", "Asia/Bangkok",
        "Asia/Novosibirsk", "Asia/Hong_Kong", "Asia/Krasnoyarsk",
        "Asia/Kuala_Lumpur", "Australia/Perth", "Asia/Taipei",
        "Asia/Ulaanbaatar", "Asia/Irkutsk", "Asia/Tokyo",
        "Asia/Seoul", "Australia/Adelaide", "Australia/Darwin",
        "Australia/Brisbane", "Australia/Canberra", "Pacific/Guam",
        "Australia/Hobart", "Asia/Yakutsk", "Pacific/Noumea",
        "Asia/Vladivostok", "Pacific/Auckland", "Pacific/Fiji",
        "Asia/Magadan", "Asia/Kamchatka", "Pacific/Tongatapu"
    };

    private static final Map<String, Integer> zoneIndexByName;

    static {
        Map<String, Integer> tmp = new ConcurrentHashMap<>();
        for (int index = 0; index < ZONE_IDS.length; index++) {
            tmp.put(ZONE_IDS[index], index);
        }
        zoneIndexByName = tmp;
    }


    private TimeZones() {
    }


    public static String getZoneIdByIndex(Integer index) {
        // Out-of-range indexes log a warning and return an empty string instead of throwing.
        if (index < 0 || index >= ZONE_IDS.length) {
            logger.warn("Timezone index error, max index is {}, and incoming index is {}", ZONE_IDS.length - 1, index);
            return "";
        }
        return ZONE_IDS[index];
    }

    public static Integer getZoneIndex(String zoneId) {
        // An id containing "GMT" passes this check even when it is not in the table, and get then
        // returns null instead of -1.
        if (zoneIndexByName.containsKey(zoneId) || zoneId.contains(GMT_ID)) {
            return zoneIndexByName.get(zoneId);
        }
        logger.warn("Timezone name {} error", zoneId);
        return -1;
    }

    public static boolean containsZone(String zoneId) {
        // Exact, case-sensitive match against the list only, with no offset fallback.
        return zoneIndexByName.containsKey(zoneId);
    }

    public static String normalizeZone(String timeZoneId) {
        if (zoneIndexByName.containsKey(timeZoneId)) {
            return timeZoneId;
        }

        // Unknown ids are mapped to the first known zone with the same
        // raw offset, thus ignoring DST.
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        // Scans in array order, so the earliest entry with the same offset wins, and null means no
        // listed zone has it. TimeZone.getTimeZone returns GMT for an unrecognized id, so such ids
        // are matched by a zero offset.
        for (String zoneId : ZONE_IDS) {
            if (tz.getRawOffset() == TimeZone.getTimeZone(zoneId).getRawOffset()) {
                return zoneId;
            }
        }
        return null;
    }

    // Default zone with the given raw offset, less the DST savings if the zone uses DST
    public static TimeZone getDefaultZoneWithOffset(int rawOffset) {
        // getDefault returns a clone, so setRawOffset leaves the JVM default untouched. rawOffset is in
        // milliseconds: 3600000 with one hour of DST savings becomes 0.
        TimeZone tz = TimeZone.getDefault();
        if (tz.useDaylightTime()) {
            rawOffset = rawOffset - tz.getDSTSavings();
        }
        tz.setRawOffset(rawOffset);
        return tz;
    }

    /**
     * Sets jvm time zone.
     *
     * @param timeZone zone to set
     */
    public static void setJvmTimeZone(String timeZone) {
        // The default zone changes at once, while the log reload below runs later on the refresh
        // thread, so the info message can be logged before the reload finishes.
        TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
        refreshExecutor.execute(() -> {
            try {
                logger.debug("Start to reload log4j2.properties");
                // Falls back to the working directory when eap.home is unset.
                String defaultConfigLocation = System.getProperty(EAP_HOME_PROPERTY, ".") + File.separator + "properties"
                        + File.separator + "log4j2.properties";
                // The property is set to the default location even when the data-directory copy is
                // chosen below.
                System.setProperty("log4j.configurationFile", defaultConfigLocation);
                File configFile = new File(defaultConfigLocation);

                File dataConfigFile = new File(System.getProperty(EAP_HOME_PROPERTY, ".") + File.separator + "data"
                        + File.separator + "properties" + File.separator + "log4j2.properties");
                // When OmadacType.isHardware() is true and the copy under data/properties exists,
                // that copy is used; otherwise the default path is.
                File configFileFinal = (OmadacType.isHardware() && dataConfigFile.exists()) ? dataConfigFile : configFile;
                // With neither file present, logging keeps its current configuration.
                if (configFileFinal.exists()) {
                    ((LoggerContext) LogManager.getContext(false)).setConfigLocation(configFileFinal.toURI());
                }

                logger.debug("End to reload log4j2.properties");
            } catch (Exception ex) {
                // Failures are logged here and never reach the caller of setJvmTimeZone.
                logger.error(ex.toString(), ex);
            }
        });
        logger.info("JVM time zone has been changed.");
    }
}
