/*
 * Maps a fixed set of IANA zone ids to offset labels held as text, and looks a label up by zone
 * id. Each constant carries one zone id and one label. The lookup scans the constants in
 * declaration order and falls back to returning its argument, so a caller gets either a label or
 * the zone id it passed in.
 */
package com.jaltatia.omada.common.constant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * enum type for time zone offset.
 */
public enum TimeZoneOffset {
    /**
     * Labels are constant strings, so they never change with daylight saving. Each has the form
     * GMT, a sign, whole hours and an optional :mm, for example GMT-3:30 or GMT+5:45, and zero is
     * written GMT0 with no sign. Declaration order only roughly follows the offset, and the lookup
     * does not depend on it.
     */
    PACIFIC_WAKE("Pacific/Wake", "GMT+12"),
    PACIFIC_MIDWAY("Pacific/Midway", "GMT-11"),
    PACIFIC_HONOLULU("Pacific/Honolulu", "GMT-10"),
    AMERICA_ANCHORAGE("America/Anchorage", "GMT-9"),
    AMERICA_LOS_ANGELES("America/Los_Angeles", "GMT-8"),
    AMERICA_PHOENIX("America/Phoenix", "GMT-7"),
    AMERICA_CHIHUAHUA("America/Chihuahua", "GMT-7"),
    AMERICA_DENVER("America/Denver", "GMT-7"),
    AMERICA_TEGUCIGALPA("America/Tegucigalpa", "GMT-6"),
    AMERICA_CHICAGO("America/Chicago", "GMT-6"),
    AMERICA_MEXICO_CITY("America/Mexico_City", "GMT-6"),
    CANADA_SASKATCHEWAN("Canada/Saskatchewan", "GMT-6"),
    AMERICA_BOGOTA("America/Bogota", "GMT-5"),
    AMERICA_NEW_YORK("America/New_York", "GMT-5"),
    AMERICA_INDIANA_INDIANAPOLIS("America/Indiana/Indianapolis", "GMT-5"),
    AMERICA_CARACAS("America/Caracas", "GMT-4"),
    AMERICA_ASUNCION("America/Asuncion", "GMT-4"),
    AMERICA_HALIFAX("America/Halifax", "GMT-4"),
    AMERICA_CUIABA("America/Cuiaba", "GMT-4"),
    AMERICA_LA_PAZ("America/La_Paz", "GMT-4"),
    CANADA_NEWFOUNDLAND("Canada/Newfoundland", "GMT-3:30"),
    AMERICA_SAO_PAULO("America/Sao_Paulo", "GMT-3"),
    AMERICA_BUENOS_AIRES("America/Buenos_Aires", "GMT-3"),
    AMERICA_CAYENNE("America/Cayenne", "GMT-3"),
    AMERICA_GODTHAB("America/Godthab", "GMT-3"),
    AMERICA_MONTEVIDEO("America/Montevideo", "GMT-3"),
    AMERICA_SANTIAGO("America/Santiago", "GMT-4"),
    ATLANTIC_SOUTH_GEORGIA("Atlantic/South_Georgia", "GMT-2"),
    ATLANTIC_AZORES("Atlantic/Azores", "GMT-1"),
    ATLANTIC_CAPE_VERDE("Atlantic/Cape_Verde", "GMT-1"),
    AFRICA_CASABLANCA("Africa/Casablanca", "GMT0"),
    UTC("UTC", "GMT0"),
    EUROPE_LONDON("Europe/London", "GMT0"),
    ATLANTIC_REYKJAVIK("Atlantic/Reykjavik", "GMT0"),
    EUROPE_AMSTERDAM("Europe/Amsterdam", "GMT+1"),
    EUROPE_BELGRADE("Europe/Belgrade", "GMT+1"),
    EUROPE_BRUSSELS("Europe/Brussels", "GMT+1"),
    EUROPE_SARAJEVO("Europe/Sarajevo", "GMT+1"),
    AFRICA_ALGIERS("Africa/Algiers", "GMT+1"),
    EUROPE_ATHENS("Europe/Athens", "GMT+2"),
    ASIA_BEIRUT("Asia/Beirut", "GMT+2"),
    AFRICA_CAIRO("Africa/Cairo", "GMT+2"),
    ASIA_DAMASCUS("Asia/Damascus", "GMT+2"),
    AFRICA_HARARE("Africa/Harare", "GMT+2"),
    EUROPE_VILNIUS("Europe/Vilnius", "GMT+2"),
    ASIA_JERUSALEM("Asia/Jerusalem", "GMT+2"),
    ASIA_AMMAN("Asia/Amman", "GMT+2"),
    ASIA_BAGHDAD("Asia/Baghdad", "GMT+3"),
    EUROPE_MINSK("Europe/Minsk", "GMT+3"),
    ASIA_KUWAIT("Asia/Kuwait", "GMT+3"),
    AFRICA_NAIROBI("Africa/Nairobi", "GMT+3"),
    ASIA_ISTANBUL("Asia/Istanbul", "GMT+3"),
    ASIA_TEHRAN("Asia/Tehran", "GMT+3:30"),
    ASIA_MUSCAT("Asia/Muscat", "GMT+4"),
    ASIA_BAKU("Asia/Baku", "GMT+4"),
    EUROPE_MOSCOW("Europe/Moscow", "GMT+3"),
    ASIA_TBILISI("Asia/Tbilisi", "GMT+4"),
    ASIA_YEREVAN("Asia/Yerevan", "GMT+4"),
    ASIA_KABUL("Asia/Kabul", "GMT+4:30"),
    ASIA_KARACHI("Asia/Karachi", "GMT+5"),
    ASIA_YEKATERINBURG("Asia/Yekaterinburg", "GMT+5"),
    ASIA_TASHKENT("Asia/Tashkent", "GMT+5"),
    ASIA_KOLKATA("Asia/Kolkata", "GMT+5:30"),
    ASIA_COLOMBO("Asia/Colombo", "GMT+5:30"),
    ASIA_KATMANDU("Asia/Katmandu", "GMT+5:45"),
    ASIA_DHAKA("Asia/Dhaka", "GMT+6"),
    ASIA_RANGOON("Asia/Rangoon", "GMT+6:30"),
    ASIA_BANGKOK("Asia/Bangkok", "GMT+7"),
    ASIA_NOVOSIBIRSK("Asia/Novosibirsk", "GMT+7"),
    ASIA_HONG_KONG("Asia/Hong_Kong", "GMT+8"),
    ASIA_KRASNOYARSK("Asia/Krasnoyarsk", "GMT+7"),
    ASIA_KUALA_LUMPUR("Asia/Kuala_Lumpur", "GMT+8"),
    AUSTRALIA_PERTH("Australia/Perth", "GMT+8"),
    ASIA_TAIPEI("Asia/Taipei", "GMT+8"),
    ASIA_ULAANBAATAR("Asia/Ulaanbaatar", "GMT+8"),
    ASIA_IRKUTSK("Asia/Irkutsk", "GMT+8"),
    ASIA_TOKYO("Asia/Tokyo", "GMT+9"),
    ASIA_SEOUL("Asia/Seoul", "GMT+9"),
    AUSTRALIA_ADELAIDE("Australia/Adelaide", "GMT+9:30"),
    AUSTRALIA_DARWIN("Australia/Darwin", "GMT+9:30"),
    AUSTRALIA_BRISBANE("Australia/Brisbane", "GMT+10"),
    AUSTRALIA_CANBERRA("Australia/Canberra", "GMT+10"),
    PACIFIC_GUAM("Pacific/Guam", "GMT+10"),
    AUSTRALIA_HOBART("Australia/Hobart", "GMT+10"),
    ASIA_YAKUTSK("Asia/Yakutsk", "GMT+9"),
    PACIFIC_NOUMEA("Pacific/Noumea", "GMT+11"),
    ASIA_VLADIVOSTOK("Asia/Vladivostok", "GMT+10"),
    PACIFIC_AUCKLAND("Pacific/Auckland", "GMT+12"),
    PACIFIC_FIJI("Pacific/Fiji", "GMT+12"),
    ASIA_MAGADAN("Asia/Magadan", "GMT+11"),
    ASIA_KAMCHATKA("Asia/Kamchatka", "GMT+12"),
    PACIFIC_TONGATAPU("Pacific/Tongatapu", "GMT+13");

    private static final Logger logger = LoggerFactory.getLogger(TimeZoneOffset.class);
    /**
     * Matched exactly and case-sensitively by the lookup, so "asia/tokyo" finds nothing. Each id
     * appears once, so at most one constant can match.
     */
    private String zoneId;
    /**
     * Several zones share one label; GMT+1, for example, serves five ids. A label therefore can't
     * be turned back into a single zone id.
     */
    private String gmtOffset;

    TimeZoneOffset(String zoneId, String gmtOffset) {
        this.zoneId = zoneId;
        this.gmtOffset = gmtOffset;
    }

    /**
     * get offset by zone id.
     *
     * @param zoneId the zone id
     * @return the corresponding offset, or the zone id itself if it is not listed.
     */
    public static String getOffsetByZoneId(String zoneId) {
        // Linear scan over values(), which returns a new array on each call, across 92 constants.
        // Example: "Asia/Kolkata" matches ASIA_KOLKATA and returns "GMT+5:30".
        for (TimeZoneOffset w : TimeZoneOffset.values()) {
            // Because equals is called on the stored id and not on the argument, a null argument
            // matches nothing instead of throwing, and the method then returns null.
            if (w.zoneId.equals(zoneId)) {
                return w.gmtOffset;
            }
        }
        // Unlisted ids come back unchanged: "Europe/Paris" returns "Europe/Paris", so the result
        // is not always a GMT label.
        return zoneId;
    }
}
