/*
 * convert checks a zone id against the list in TimeZones and normalizes it, and toOffsetId turns
 * the result into a fixed UTC offset string. toZoneId and toTimeZoneId are other names for
 * convert, and toUtcOffset is another name for toOffsetId.
 */
package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.util.TimeZones;

import java.time.ZoneOffset;
import java.util.TimeZone;

/**
 * Turns a time zone id given by the UI into the zone id and the fixed UTC offset the controller
 * uses.
 */
public class TimeZoneConverter {

    private TimeZoneConverter() {
    }

    /**
     * A zone the controller lists is kept; any other id becomes the first listed zone with the
     * same raw offset, and stays as given when there is none.
     */
    public static String convert(String timeZone) {
        // A null id comes back unchanged and never reaches the TimeZones lookups.
        if (timeZone == null || TimeZones.containsZone(timeZone)) {
            return timeZone;
        }
        String zoneId = TimeZones.normalizeZone(timeZone);
        return zoneId == null ? timeZone : zoneId;
    }

    public static String toZoneId(String timeZone) {
        return convert(timeZone);
    }

    public static String toTimeZoneId(String timeZone) {
        return convert(timeZone);
    }

    /**
     * The raw UTC offset of the zone as an offset id such as "+08:00", ignoring daylight saving;
     * "Z" for UTC.
     */
    public static String toOffsetId(String timeZone) {
        // TimeZone.getTimeZone gives GMT for an id it does not know, so such an id yields "Z".
        // Example: a raw offset of 28800000 ms becomes 28800 s, which gives "+08:00".
        int rawOffset = TimeZone.getTimeZone(convert(timeZone)).getRawOffset();
        return ZoneOffset.ofTotalSeconds(rawOffset / 1000).getId();
    }

    public static String toUtcOffset(String timeZone) {
        return toOffsetId(timeZone);
    }
}
