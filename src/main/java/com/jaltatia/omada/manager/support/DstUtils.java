package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstTimePO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Year;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.math.RandomUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Resolves a site's DST period and shifts schedule times and formatted times by the DST offset.
 */
public class DstUtils {

    private static final Logger log = LoggerFactory.getLogger(DstUtils.class);

    private static final int LAST_WEEK_SERIAL = 5;

    /**
     * Resolve the DST start or end date time in this year.
     *
     * @return UNIX timestamp
     */
    private static long resolveMillisThisYear(DstTimePO dst, String timezoneId) {
        // A missing rule or timezone yields 0 rather than throwing.
        if (dst == null || StringUtil.isEmpty(timezoneId)) {
            return 0;
        }
        // The wall time is converted with the zone's fixed standard offset, not a DST-aware zone.
        return resolveDateTime(dst, 0).toInstant(ZoneOffset.of(TimeZoneConverter.toOffsetId(timezoneId))).toEpochMilli();
    }

    /**
     * Resolve the DST start or end date time in next year.
     *
     * @return UNIX timestamp
     */
    private static long resolveMillisNextYear(DstTimePO dst, String timezoneId) {
        if (dst == null || StringUtil.isEmpty(timezoneId)) {
            return 0;
        }
        return resolveDateTime(dst, 1).toInstant(ZoneOffset.of(TimeZoneConverter.toOffsetId(timezoneId))).toEpochMilli();
    }

    /**
     * Resolve the DST start or end date time in the year after next year.
     *
     * @return UNIX timestamp
     */
    private static long resolveMillisYearAfterNext(DstTimePO dst, String timezoneId) {
        if (dst == null || StringUtil.isEmpty(timezoneId)) {
            return 0;
        }
        return resolveDateTime(dst, 2).toInstant(ZoneOffset.of(TimeZoneConverter.toOffsetId(timezoneId))).toEpochMilli();
    }

    /**
     * Resolve the DST start or end date time in last year.
     *
     * @return UNIX timestamp
     */
    private static long resolveMillisLastYear(DstTimePO dst, String timezoneId) {
        if (dst == null || StringUtil.isEmpty(timezoneId)) {
            return 0;
        }
        return resolveDateTime(dst, -1).toInstant(ZoneOffset.of(TimeZoneConverter.toOffsetId(timezoneId))).toEpochMilli();
    }

    /**
     * Build Dst info from DstPO & timezoneId.
     *
     * @param dstPO the DST PersistentObject shown in the Day Light Saving tab
     * @param timezoneId timezone id. the time from server is the timezone not in the UTC/GMT
     * @return the DstInfo describe the DST time in recent year and next year
     */
    public static DstInfo buildDstInfo(DstPO dstPO, String timezoneId) {
        // A false or null enable flag returns the default info without resolving start or end.
        if (!Boolean.TRUE.equals(dstPO.getEnable())) {
            return DstInfo.defaultDstInfo();
        }

        long now = System.currentTimeMillis();
        long thisYearStart = resolveMillisThisYear(dstPO.getStart(), timezoneId);
        // The end rule is read as DST wall time, so the offset is subtracted before comparing it
        // with the start.
        long thisYearEnd = resolveMillisThisYear(dstPO.getEnd(), timezoneId) - dstPO.getOffset();
        long nextYearStart = resolveMillisNextYear(dstPO.getStart(), timezoneId);
        long nextYearEnd = resolveMillisNextYear(dstPO.getEnd(), timezoneId) - dstPO.getOffset();
        long start;
        long end;
        // The DST period spans the turn of the year
        if (thisYearEnd > thisYearStart) {
            // End after start means the whole period lies inside this year, e.g. March to
            // November.
            start = thisYearStart;
            end = thisYearEnd;
        } else {
            // End before start, e.g. start October and end April. Once this year's end has passed,
            // the period runs until next year's end.
            if (now >= thisYearEnd) {
                // Dst is thisYearStart - nextYearEnd
                start = thisYearStart;
                end = nextYearEnd;
                // The next period starts next year and ends the year after.
                nextYearEnd = resolveMillisYearAfterNext(dstPO.getEnd(), timezoneId) - dstPO.getOffset();
            } else {
                // Dst is lastYearStart - thisYearEnd
                start = resolveMillisLastYear(dstPO.getStart(), timezoneId);
                end = thisYearEnd;
                // Last year's period is still running, so the next start is this year's start.
                nextYearStart = thisYearStart;
            }
        }

        boolean enable = Boolean.TRUE.equals(dstPO.getEnable());
        // Both bounds are inclusive.
        boolean status = enable && now >= start && now <= end;
        return new DstInfo(status, enable, start, end, dstPO.getOffset(), nextYearStart, nextYearEnd);
    }

    /**
     * Resolve the LocalDateTime of the Day light saving(DST)'s start or end Time
     *
     * @param dst DstTimePO
     * @param diffYear -1, 0, 1, 2 represent last year, this year, next year, the year after next year
     * @return LocalDateTime
     */
    private static LocalDateTime resolveDateTime(DstTimePO dst, int diffYear) {
        // Combine Day of Week and Week serial of the month
        // Day of Week
        DayOfWeek dayOfWeek = DayOfWeek.of(dst.getDay());
        // Serial in the month. Serial 5 means the last one in the month, which dayOfWeekInMonth expresses as -1.
        int serial = dst.getSerial();
        if (5 == serial) {
            serial = -1;
        }
        // Combine the time
        return LocalDateTime.of(Year.now().getValue() + diffYear, dst.getMonth(), 1, dst.getHour(),
                        dst.getMinute()).with(TemporalAdjusters.dayOfWeekInMonth(serial, dayOfWeek));
    }

    /**
     * Build a new ScheduleTimeDO object applied dstOffset.
     * <p>
     * Such as, NewYork's DST with offset 3600000 means they add 1 hour to the standard time
     * If the schedule time is 1:00, it is set in the standardTime while the poe executor thread is executing in
     * the DayLightSavingTime.
     * <p>
     * This function builds a new ScheduleTimeDO. If the schedule time is 1:00 and offset 3600000 is passed, result is
     * 0:00; a time before 1:00 moves to the previous day.
     *
     * @param siteId the siteId of the scheduled task
     * @param scheduleTimeDO schedule time in standard time
     * @return new scheduleTimeDO with offset applied
     */
    public static BaseScheduleTimeDO applyDstOffset(String siteId, BaseScheduleTimeDO scheduleTimeDO) {
        // Null input gives null. A blank site id returns the input unchanged.
        if (null == scheduleTimeDO) {
            return null;
        }

        if (StringUtil.isBlank(siteId)) {
            return scheduleTimeDO;
        }
        // Check DST Offset Status
        DstInfo dstInfo = DstInfoCacheManager.getDstInfo(siteId);
        if (dstInfo != null && dstInfo.getStatus()) {
            /* Compute OffSetSchedule
             Remove Offset to Schedule Time
             Such as
             DST Offset 1h, Time 0:00 -> -1:00 or 23:00(prev day). Rest like minus.
             Time 0:01 becomes 23:01(prev day)
             */
            BaseScheduleTimeDO newScheduleTimeDO = new BaseScheduleTimeDO();
            // LocalTime wraps around midnight, e.g. 0:30 minus 3600000 ms gives 23:30.
            LocalTime offsetTime = LocalTime.of(scheduleTimeDO.getHour(),
                    scheduleTimeDO.getMinute()).minus(Duration.ofMillis(dstInfo.getOffset()));
            // A wrap shows as the hour growing, e.g. 23 > 0. This holds for a positive offset
            // shorter than one day.
            boolean isPrevDay = offsetTime.getHour() > scheduleTimeDO.getHour();

            // Copy properties
            BeanUtils.copyProperties(scheduleTimeDO, newScheduleTimeDO);

            // Set new Date Time
            // Set Time
            newScheduleTimeDO.setHour(offsetTime.getHour());
            newScheduleTimeDO.setMinute(offsetTime.getMinute());

            // If -1 day, change the Weekday / DayOfMonth... -1
            if (isPrevDay) {
                // The day fields are read from the source, because the target already holds the
                // shifted time.
                return shiftPreviousDay(scheduleTimeDO, newScheduleTimeDO);
            } else {
                return newScheduleTimeDO;
            }
        } else {
            // Do nothing
            return scheduleTimeDO;
        }
    }

    /**
     * Moves the day fields back one day. The target is returned with only the time shifted for a
     * null type or for any type other than weekly, monthly or yearly.
     */
    private static BaseScheduleTimeDO shiftPreviousDay(
            BaseScheduleTimeDO source,
            BaseScheduleTimeDO target
    ) {
        Integer timeType = source.getTimingType();
        if (timeType == null) {
            log.warn("timeType is null in schedule :{}", source);
            return target;
        }

        if (TimingTypeEnum.WEEKLY.getValue().equals(timeType)) {
            // Weekday numbers run from 0 to 6, and +6 mod 7 steps back with wrap, e.g. 0 becomes
            // 6. This field must hold a single number, since parseInt throws on a list.
            target.setDayOfWeek(Integer.toString((Integer.parseInt(source.getDayOfWeek()) + 6) % 7));
        } else if (TimingTypeEnum.MONTHLY.getValue().equals(timeType)) {
            Integer dayOfMonth = source.getDayOfMonth();
            // Day 1 cannot move back inside the month, so the source is returned and its original
            // hour and minute are kept.
            if (dayOfMonth == 1) {
                return source;
            }
            target.setDayOfMonth(dayOfMonth - 1);
        } else if (TimingTypeEnum.YEARLY.getValue().equals(timeType)) {
            // The month is never changed, so day 1 is left unshifted as for monthly schedules.
            if (source.getDayOfMonth() == 1) {
                return source;
            }

            target.setDayOfMonth(source.getDayOfMonth() - 1);
        }
        return target;
    }

    /**
     * Format current local time with timezone id and pattern
     *
     * @param siteId siteId of scheduled task
     * @param timezoneId timezone id of the site
     * @param pattern format pattern
     * @return current time of timezone format as string
     */
    public static String formatCurrentTime(String siteId, String timezoneId, String pattern) {
        // Current Time of the time zone
        LocalDateTime now = LocalDateTime.now(ZoneOffset.of(TimeZoneConverter.toOffsetId(timezoneId)));
        // Dst Offset TimeZone
        DstInfo dstInfo = DstInfoCacheManager.getDstInfo(siteId);
        // Uses the DST status at the current moment.
        if (dstInfo != null && Boolean.TRUE.equals(dstInfo.getStatus())) {
            now = now.plus(dstInfo.getOffset(), ChronoUnit.MILLIS);
        }
        return now.format(DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
    }

    public static String formatTime(String siteId, String timezoneId, String pattern, long time) {
        LocalDateTime dateTime = new Date(time).toInstant()
                .atOffset(ZoneOffset.of(TimeZoneConverter.toOffsetId(timezoneId))).toLocalDateTime();

        DstInfo dstInfo = DstInfoCacheManager.getDstInfo(siteId);
        // The DST decision is made for the given instant. The cache must return an entry for the
        // site.
        if (dstInfo.needDstOffset(time)) {
            dateTime = dateTime.plus(dstInfo.getOffset(), ChronoUnit.MILLIS);
        }
        return dateTime.format(DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
    }

    /**
     * 10 ~ 29 second
     */
    public static long randomDelayMillis() {
        // nextInt(20) gives 0 to 19, so the result is 10000 to 29000 ms.
        return (10 + RandomUtils.nextInt(20)) * 1000L;
    }

    private DstUtils() {
    }
}
