/*
 * Thin static facade over DstUtils that turns epoch times into site-local text and builds DstInfo
 * values. Every site-time method passes its arguments straight to DstUtils, so DST rules, pattern
 * handling and null behaviour are whatever DstUtils does. The only logic in this class is the
 * text-to-text reformat, which uses SimpleDateFormat with Locale.ROOT for both parsing and
 * formatting.
 */
package com.jaltatia.omada.manager.util;

import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;
import com.jaltatia.omada.manager.support.DstUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Site times as text, with the site's DST applied; the work is done by DstUtils.
 */
public class DateFormatUtil {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private DateFormatUtil() {
    }

    /**
     * The time (epoch millis) in the site's time zone, DST included.
     */
    public static String format(String siteId, String timezoneId, String pattern, long time) {
        return DstUtils.formatTime(siteId, timezoneId, pattern, time);
    }

    /**
     * Makes the same DstUtils call as format(siteId, timezoneId, pattern, time), so both names
     * give identical text.
     */
    public static String formatWithZone(String siteId, String timezoneId, String pattern, long time) {
        return DstUtils.formatTime(siteId, timezoneId, pattern, time);
    }

    /**
     * Also identical to format(siteId, timezoneId, pattern, time).
     */
    public static String formatTime(String siteId, String timezoneId, String pattern, long time) {
        return DstUtils.formatTime(siteId, timezoneId, pattern, time);
    }

    /**
     * Writes a time given as text in sourcePattern in targetPattern; text that does not match is
     * returned as it is.
     */
    public static String format(String sourcePattern, String time, String targetPattern) {
        // Both formatters are created on every call, so no SimpleDateFormat is shared between
        // threads. Locale.ROOT keeps month and day names independent of the server locale. parse
        // reads from the start of the text and ignores anything after a match, so only a mismatch
        // at the start falls back. For example, source HH:mm, time 08:05 and target HH.mm give
        // 08.05.
        try {
            return new SimpleDateFormat(targetPattern, Locale.ROOT)
                    .format(new SimpleDateFormat(sourcePattern, Locale.ROOT).parse(time));
        } catch (ParseException | IllegalArgumentException e) {
            // Both a parse failure and an invalid pattern (IllegalArgumentException) end here and
            // return the input unchanged.
            return time;
        }
    }

    public static String formatNow(String siteId, String timezoneId, String pattern) {
        return DstUtils.formatCurrentTime(siteId, timezoneId, pattern);
    }

    public static DstInfo toDstInfo(DstPO dstPO, String timezoneId) {
        return DstUtils.buildDstInfo(dstPO, timezoneId);
    }

    /**
     * Random delay of 10 to 29 seconds, in milliseconds, so that scheduled jobs do not all start
     * at once.
     */
    public static long randomDelay() {
        return DstUtils.randomDelayMillis();
    }

    /**
     * Same call as randomDelay, so each call draws its own delay.
     */
    public static long getScheduleDelay() {
        return DstUtils.randomDelayMillis();
    }
}
