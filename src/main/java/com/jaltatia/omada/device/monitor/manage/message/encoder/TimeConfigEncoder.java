/*
 * Builds device time configs that hold a zone code plus the current date and time. The zone code
 * is the zone's raw UTC offset in minutes plus 720. buildTimeConfigFromZone and
 * buildLocalTimeConfig compute it from a zone name, and convertTimeConfig reverses it to choose
 * the zone used for formatting. Dates use yyyy/MM/dd and times HH:mm:ss in that zone, with
 * Buddhist-calendar years shifted back.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;


public class TimeConfigEncoder {

    private TimeConfigEncoder() {
    }

    /**
     * Returns null for a timezone that TimeZones does not list. Only the zone field is set.
     */
    public static TimeConfig buildTimeConfigFromZone(String timezone) {
        if (!TimeZones.containsZone(timezone)) {
            return null;
        }
        String zone = TimeZoneConverter.toZoneId(timezone);
        TimeConfig timeConfig = new TimeConfig();
        TimeZone tz = TimeZone.getTimeZone(zone);
        // UTC offset in minutes, shifted by 720
        timeConfig.setTimeZone(720 + tz.getRawOffset() / 60000);
        return timeConfig;
    }

    public static TimeConfig convertTimeConfig(TimeConfig timeConfig) {
        if (timeConfig == null || timeConfig.getTimeZone() == null) {
            return null;
        }
        // Reverses the encoding: 1200 - 720 = 480 minutes, and 480 × 60000 = 28800000 ms, which
        // getDefaultZoneWithOffset maps to a zone.
        int zoneId = (timeConfig.getTimeZone() - 720) * 60000;
        TimeZone zone = TimeZones.getDefaultZoneWithOffset(zoneId);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(zone);
        timeFormat.setTimeZone(zone);
        Date now = new Date();
        if (Boolean.TRUE.equals(timeConfig.getDstEnable())) {
            // 如果开启夏令时，需要将时间+1小时
            Long time = now.getTime() + 60 * 60 * 1000;
            now.setTime(time);
        }

        TimeConfig gwTimeConfig = new TimeConfig();
        gwTimeConfig.setDstEnable(timeConfig.getDstEnable());
        // The zone code is copied unless sendTimezone is explicitly false; null counts as sending
        // it.
        if (!Boolean.FALSE.equals(timeConfig.getSendTimezone())) {
            gwTimeConfig.setTimeZone(timeConfig.getTimeZone());
        }

        gwTimeConfig.setDate(format.format(now));
        gwTimeConfig.setTime(timeFormat.format(now));

        // The check uses the formatter's calendar because SimpleDateFormat built from a pattern
        // takes the default locale's calendar. That calendar can be Buddhist and then yields a
        // shifted year.
        if ("buddhist".equals(format.getCalendar().getCalendarType())) {
            // 佛历年份转换为公历年份
            String[] dates = gwTimeConfig.getDate().split("/");
            int year = Integer.parseInt(dates[0]) - 543;
            gwTimeConfig.setDate(year + "/" + dates[1] + "/" + dates[2]);
        }
        return gwTimeConfig;
    }

    /**
     * Unlike buildTimeConfigFromZone, it does not check the name against TimeZones and never
     * returns null. Daylight saving is fixed off, and the date and time are those of now in the
     * resolved zone.
     */
    public static TimeConfig buildLocalTimeConfig(String timezone) {
        TimeConfig timeConfig = new TimeConfig();
                timeConfig.setDstEnable(false);

        Date now = new Date();

        // set time zone
        TimeZone zone = TimeZone.getTimeZone(TimeZoneConverter.toZoneId(timezone));
        timeConfig.setTimeZone(720 + zone.getRawOffset() / 60000);

        // set current date and time
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(zone);
        timeFormat.setTimeZone(zone);
        timeConfig.setDate(format.format(now));
        timeConfig.setTime(timeFormat.format(now));

        if ("buddhist".equals(format.getCalendar().getCalendarType())) {
            // 佛历年份转换为公历年份
            String[] dates = timeConfig.getDate().split("/");
            int year = Integer.parseInt(dates[0]) - 543;
            timeConfig.setDate(year + "/" + dates[1] + "/" + dates[2]);
        }
        return timeConfig;
    }
}
