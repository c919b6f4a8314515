/*
 * Maps zone identifiers to a short GMT name and an ISO-style offset text, one constant per zone.
 * The two static lookups, gmtByZoneId and offsetByZoneId, scan the constants in declaration order,
 * compare zoneId with case-sensitive equals, and return the field of the first match. When nothing
 * matches they hand back the argument itself. Nothing in the enum reassigns the three strings
 * after the constructor, so the getters expose exactly what each constant was built with.
 */
package com.jaltatia.omada.common.constant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum representing time zone identifiers with their corresponding GMT offsets.
 * Contains mappings between zone IDs, GMT names, and offset text.
 */
public enum TimeZoneId {
    /**
     * Pacific
     */
    PACIFIC_WAKE("Pacific/Wake", "GMT+12", "+12:00"),
    PACIFIC_MIDWAY("Pacific/Midway", "GMT-11", "-11:00"),
    PACIFIC_HONOLULU("Pacific/Honolulu", "GMT-10", "-10:00"),
    /**
     * USA
     */
    AMERICA_ANCHORAGE("America/Anchorage", "GMT-9", "-09:00"),
    AMERICA_LOS_ANGELES("America/Los_Angeles", "GMT-8", "-08:00"),
    AMERICA_PHOENIX("America/Phoenix", "GMT-7", "-07:00"),
    /**
     * Several zones share identical offsets but stay separate constants because lookups go by
     * zoneId, so "America/Chihuahua" and "America/Denver" both resolve to "GMT-7" and "-07:00".
     */
    AMERICA_CHIHUAHUA("America/Chihuahua", "GMT-7", "-07:00"),
    AMERICA_DENVER("America/Denver", "GMT-7", "-07:00"),
    AMERICA_TEGUCIGALPA("America/Tegucigalpa", "GMT-6", "-06:00"),
    AMERICA_CHICAGO("America/Chicago", "GMT-6", "-06:00"),
    AMERICA_MEXICO_CITY("America/Mexico_City", "GMT-6", "-06:00"),
    CANADA_SASKATCHEWAN("Canada/Saskatchewan", "GMT-6", "-06:00"),
    AMERICA_BOGOTA("America/Bogota", "GMT-5", "-05:00"),
    AMERICA_NEW_YORK("America/New_York", "GMT-5", "-05:00"),
    AMERICA_INDIANA_INDIANAPOLIS("America/Indiana/Indianapolis", "GMT-5", "-05:00"),
    AMERICA_CARACAS("America/Caracas", "GMT-4", "-04:00"),
    AMERICA_ASUNCION("America/Asuncion", "GMT-4", "-04:00"),
    AMERICA_HALIFAX("America/Halifax", "GMT-4", "-04:00"),
    AMERICA_CUIABA("America/Cuiaba", "GMT-4", "-04:00"),
    AMERICA_LA_PAZ("America/La_Paz", "GMT-4", "-04:00"),
    /**
     * Half-hour offsets keep minutes in both forms: the GMT name has no leading zero ("GMT-3:30")
     * while the offset text pads hours to two digits ("-03:30"). Whole-hour zones drop ":00" from
     * the GMT name, so "-05:00" pairs with "GMT-5".
     */
    CANADA_NEWFOUNDLAND("Canada/Newfoundland", "GMT-3:30", "-03:30"),
    /**
     * Brazil
     */
    AMERICA_SAO_PAULO("America/Sao_Paulo", "GMT-3", "-03:00"),
    /**
     * Argentina
     */
    AMERICA_BUENOS_AIRES("America/Buenos_Aires", "GMT-3", "-03:00"),
    AMERICA_CAYENNE("America/Cayenne", "GMT-3", "-03:00"),
    AMERICA_GODTHAB("America/Godthab", "GMT-3", "-03:00"),
    /**
     * Uruguay
     */
    AMERICA_MONTEVIDEO("America/Montevideo", "GMT-3", "-03:00"),
    /**
     * Chile
     */
    AMERICA_SANTIAGO("America/Santiago", "GMT-4", "-04:00"),
    ATLANTIC_SOUTH_GEORGIA("Atlantic/South_Georgia", "GMT-2", "-02:00"),
    /**
     * Portugal
     */
    ATLANTIC_AZORES("Atlantic/Azores", "GMT-1", "-01:00"),
    ATLANTIC_CAPE_VERDE("Atlantic/Cape_Verde", "GMT-1", "-01:00"),
    /**
     * Morocco
     */
    AFRICA_CASABLANCA("Africa/Casablanca", "GMT0", "Z"),
    /**
     * Zero-offset zones use "GMT0" and "Z" rather than "GMT+0" and "+00:00", so code that parses
     * offsetText as a signed hours-and-minutes value must treat "Z" separately.
     */
    UTC("UTC", "GMT0", "Z"),
    EUROPE_LONDON("Europe/London", "GMT0", "Z"),
    ATLANTIC_REYKJAVIK("Atlantic/Reykjavik", "GMT0", "Z"),
    EUROPE_AMSTERDAM("Europe/Amsterdam", "GMT+1", "+01:00"),
    EUROPE_BELGRADE("Europe/Belgrade", "GMT+1", "+01:00"),
    EUROPE_BRUSSELS("Europe/Brussels", "GMT+1", "+01:00"),
    EUROPE_SARAJEVO("Europe/Sarajevo", "GMT+1", "+01:00"),
    /**
     * Algeria
     */
    AFRICA_ALGIERS("Africa/Algiers", "GMT+1", "+01:00"),
    EUROPE_ATHENS("Europe/Athens", "GMT+2", "+02:00"),
    ASIA_BEIRUT("Asia/Beirut", "GMT+2", "+02:00"),
    AFRICA_CAIRO("Africa/Cairo", "GMT+2", "+02:00"),
    ASIA_DAMASCUS("Asia/Damascus", "GMT+2", "+02:00"),
    AFRICA_HARARE("Africa/Harare", "GMT+2", "+02:00"),
    EUROPE_VILNIUS("Europe/Vilnius", "GMT+2", "+02:00"),
    ASIA_JERUSALEM("Asia/Jerusalem", "GMT+2", "+02:00"),
    ASIA_AMMAN("Asia/Amman", "GMT+2", "+02:00"),
    ASIA_BAGHDAD("Asia/Baghdad", "GMT+3", "+03:00"),
    EUROPE_MINSK("Europe/Minsk", "GMT+3", "+03:00"),
    ASIA_KUWAIT("Asia/Kuwait", "GMT+3", "+03:00"),
    AFRICA_NAIROBI("Africa/Nairobi", "GMT+3", "+03:00"),
    ASIA_ISTANBUL("Asia/Istanbul", "GMT+3", "+03:00"),
    /**
     * Iran
     */
    ASIA_TEHRAN("Asia/Tehran", "GMT+3:30", "+03:30"),
    ASIA_MUSCAT("Asia/Muscat", "GMT+4", "+04:00"),
    ASIA_BAKU("Asia/Baku", "GMT+4", "+04:00"),
    /**
     * Constants are only loosely grouped by offset: EUROPE_MOSCOW at +03:00 follows +04:00
     * entries, and AMERICA_SANTIAGO at -04:00 follows -03:00 ones, so ordinal() or values() order
     * is not a sort by offset.
     */
    EUROPE_MOSCOW("Europe/Moscow", "GMT+3", "+03:00"),
    /**
     * Georgia
     */
    ASIA_TBILISI("Asia/Tbilisi", "GMT+4", "+04:00"),
    /**
     * Armenia
     */
    ASIA_YEREVAN("Asia/Yerevan", "GMT+4", "+04:00"),
    /**
     * Afghanistan
     */
    ASIA_KABUL("Asia/Kabul", "GMT+4:30", "+04:30"),
    ASIA_KARACHI("Asia/Karachi", "GMT+5", "+05:00"),
    ASIA_YEKATERINBURG("Asia/Yekaterinburg", "GMT+5", "+05:00"),
    /**
     * Uzbekistan
     */
    ASIA_TASHKENT("Asia/Tashkent", "GMT+5", "+05:00"),
    /**
     * India, Sri Lanka
     */
    ASIA_KOLKATA("Asia/Kolkata", "GMT+5:30", "+05:30"),
    ASIA_COLOMBO("Asia/Colombo", "GMT+5:30", "+05:30"),
    /**
     * Nepal
     */
    ASIA_KATMANDU("Asia/Katmandu", "GMT+5:45", "+05:45"),
    ASIA_DHAKA("Asia/Dhaka", "GMT+6", "+06:00"),
    /**
     * Myanmar
     */
    ASIA_RANGOON("Asia/Rangoon", "GMT+6:30", "+06:30"),
    ASIA_BANGKOK("Asia/Bangkok", "GMT+7", "+07:00"),
    ASIA_NOVOSIBIRSK("Asia/Novosibirsk", "GMT+7", "+07:00"),
    ASIA_HONG_KONG("Asia/Hong_Kong", "GMT+8", "+08:00"),
    ASIA_KRASNOYARSK("Asia/Krasnoyarsk", "GMT+7", "+07:00"),
    ASIA_KUALA_LUMPUR("Asia/Kuala_Lumpur", "GMT+8", "+08:00"),
    AUSTRALIA_PERTH("Australia/Perth", "GMT+8", "+08:00"),
    ASIA_TAIPEI("Asia/Taipei", "GMT+8", "+08:00"),
    /**
     * Mongolia
     */
    ASIA_ULAANBAATAR("Asia/Ulaanbaatar", "GMT+8", "+08:00"),
    ASIA_IRKUTSK("Asia/Irkutsk", "GMT+8", "+08:00"),
    ASIA_TOKYO("Asia/Tokyo", "GMT+9", "+09:00"),
    ASIA_SEOUL("Asia/Seoul", "GMT+9", "+09:00"),
    AUSTRALIA_ADELAIDE("Australia/Adelaide", "GMT+9:30", "+09:30"),
    AUSTRALIA_DARWIN("Australia/Darwin", "GMT+9:30", "+09:30"),
    AUSTRALIA_BRISBANE("Australia/Brisbane", "GMT+10", "+10:00"),
    /**
     * Australia Canberra
     */
    AUSTRALIA_CANBERRA("Australia/Canberra", "GMT+10", "+10:00"),
    PACIFIC_GUAM("Pacific/Guam", "GMT+10", "+10:00"),
    AUSTRALIA_HOBART("Australia/Hobart", "GMT+10", "+10:00"),
    ASIA_YAKUTSK("Asia/Yakutsk", "GMT+9", "+09:00"),
    /**
     * New Caledonia
     */
    PACIFIC_NOUMEA("Pacific/Noumea", "GMT+11", "+11:00"),
    ASIA_VLADIVOSTOK("Asia/Vladivostok", "GMT+10", "+10:00"),
    PACIFIC_AUCKLAND("Pacific/Auckland", "GMT+12", "+12:00"),
    PACIFIC_FIJI("Pacific/Fiji", "GMT+12", "+12:00"),
    ASIA_MAGADAN("Asia/Magadan", "GMT+11", "+11:00"),
    ASIA_KAMCHATKA("Asia/Kamchatka", "GMT+12", "+12:00"),
    PACIFIC_TONGATAPU("Pacific/Tongatapu", "GMT+13", "+13:00");

    private static final Logger LOGGER = LoggerFactory.getLogger(TimeZoneId.class);
    /**
     * zoneId is the key the static lookups match on; gmtName and offsetText are the two results
     * they return, e.g. "Asia/Kolkata" gives "GMT+5:30" and "+05:30".
     */
    private String zoneId;
    private String gmtName;
    private String offsetText;

    TimeZoneId(String zoneId, String gmtName, String offsetText) {
        this.zoneId = zoneId;
        this.gmtName = gmtName;
        this.offsetText = offsetText;
    }

    /**
     * Gets the GMT time zone name by zone ID.
     *
     * @param zoneId the time zone identifier (e.g., "America/New_York")
     * @return the GMT time zone name (e.g., "GMT-5"), or the given zone ID if none matches
     */
    public static String gmtByZoneId(String zoneId) {
        // The scan visits each constant until a match, so cost grows with the number of zones.
        // equals is called on the constant's zoneId, not on the argument, so a null argument
        // matches nothing and falls through rather than throwing.
        for (TimeZoneId timeZone : TimeZoneId.values()) {
            if (timeZone.zoneId.equals(zoneId)) {
                return timeZone.gmtName;
            }
        }
        // A miss returns the input unchanged, e.g. "Europe/Paris" yields "Europe/Paris" and null
        // yields null, so callers cannot tell an unknown zone from a GMT name by the return type
        // alone.
        return zoneId;
    }

    /**
     * Gets the time zone offset by zone ID.
     *
     * @param zoneId the time zone identifier (e.g., "America/New_York")
     * @return the time zone offset text (e.g., "-05:00"), or the given zone ID if none matches
     */
    public static String offsetByZoneId(String zoneId) {
        // Same scan and matching rules as gmtByZoneId, returning offsetText instead;
        // "America/New_York" gives "-05:00".
        for (TimeZoneId timeZone : TimeZoneId.values()) {
            if (timeZone.zoneId.equals(zoneId)) {
                return timeZone.offsetText;
            }
        }
        // On a miss the zone ID comes back in place of an offset, so a caller expecting a signed
        // offset or "Z" gets a region name such as "Europe/Paris" instead.
        return zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getGmtName() {
        return gmtName;
    }

    public String getOffsetText() {
        return offsetText;
    }
}
