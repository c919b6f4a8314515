package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.constant.WeekEnum;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.scheduling.support.SimpleTriggerContext;

/**
 * Builds Spring cron expressions from schedule times and computes the next PoE start or end
 * instant, with DST adjustment.
 */
public class PoeScheduleUtils {

    private static final Logger log = LoggerFactory.getLogger(PoeScheduleUtils.class);

    /**
     * A sentinel above any expected next-execute time. computeNextExecute starts from it and turns
     * it into null if nothing lower was found.
     */
    private static final long NEVER_TIME = 4751884800000L;

    private PoeScheduleUtils() {
    }

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Keeps the DST-shifted cron only when its next run falls inside a DST period, and otherwise
     * returns the unshifted cron. The cache must hold an entry for the site.
     */
    public static String buildCronExpression(String siteId, BaseScheduleTimeDO scheduleTime, String timezone) {
        String cron = buildCron(siteId, scheduleTime, true);
        long nextExecutionTime = buildCronTrigger(buildCron(siteId, scheduleTime, true), timezone)
                .nextExecutionTime(new SimpleTriggerContext()).getTime();
        if (DstInfoCacheManager.getDstInfo(siteId).needDstOffset(nextExecutionTime)) {
            return cron;
        }
        return buildCron(siteId, scheduleTime, false);
    }

    /**
     * Returns null for a null schedule, for hourly and for unknown timing types.
     */
    public static String buildCron(String siteId, BaseScheduleTimeDO scheduleTime, boolean adjustDst) {
        BaseScheduleTimeDO newScheduleTime = scheduleTime;
        if (adjustDst) {
            newScheduleTime = DstUtils.applyDstOffset(siteId, scheduleTime);
        }
        if (null == newScheduleTime) {
            return null;
        }

        Integer timeType = newScheduleTime.getTimingType();
        if (Objects.equals(TimingTypeEnum.HOURLY.getValue(), timeType)) {
            log.error("hourly timingType is not support");
        } else if (Objects.equals(TimingTypeEnum.DAILY.getValue(), timeType)) {
            // Every day of every month
            return String.format(Locale.ROOT, "0 %d %d * * ?", newScheduleTime.getMinute(), newScheduleTime.getHour());
        } else if (Objects.equals(TimingTypeEnum.WEEKLY.getValue(), timeType)) {
            // Set dayOfMonth is '?'
            String weeks = newScheduleTime.getDayOfWeek();
            // The dayOfWeek string is passed through verbatim as the cron day-of-week field.
            return String.format(Locale.ROOT, "0 %d %d ? * %s", newScheduleTime.getMinute(),
                    newScheduleTime.getHour(), weeks);
        } else if (Objects.equals(TimingTypeEnum.MONTHLY.getValue(), timeType)) {
            return String.format(Locale.ROOT, "0 %d %d %d * ?", newScheduleTime.getMinute(),
                    newScheduleTime.getHour(), newScheduleTime.getDayOfMonth());
        } else if (Objects.equals(TimingTypeEnum.YEARLY.getValue(), timeType)) {
            return String.format(Locale.ROOT, "0 %d %d %d %d ?", newScheduleTime.getMinute(),
                    newScheduleTime.getHour(), newScheduleTime.getDayOfMonth(), newScheduleTime.getMonthOfYear());
        }
        return null;
    }

    /**
     * Build previous cron expression
     * @param siteId siteId of schedule task
     * @param scheduleTimeDO schedule time
     * @param timezone the timezone id
     * @return return null if failed
     */
    public static String buildPreviousCron(String siteId, BaseScheduleTimeDO scheduleTimeDO, String timezone) {
        // Build Cron expression
        String cronExpression = buildCronExpression(siteId, scheduleTimeDO, timezone);
        return shiftCronBackOneMinute(cronExpression, scheduleTimeDO);
    }

    /**
     * Moves a six-field cron one minute earlier, borrowing from the hour and then the day. Returns
     * null for yearly or other types when the hour also rolls back.
     */
    private static String shiftCronBackOneMinute(String cronExpression, BaseScheduleTimeDO scheduleTimeDO) {
        if (cronExpression == null) {
            return null;
        }

        // Build previous cron
        String[] elements = cronExpression.split(" ");
        // Minute -> (0 - 59)
        Integer newTime = Integer.parseInt(elements[1]) - 1;
        // e.g. minute 30 becomes 29 and nothing else changes.
        if (newTime >= 0) {
            elements[1] = newTime.toString();
            return joinCron(elements);
        }

        // Minute 0 borrows from the hour, e.g. 5:00 becomes 4:59.
        elements[1] = String.valueOf(59);
        // Hour -> (0 - 23)
        newTime = Integer.parseInt(elements[2]) - 1;
        if (newTime >= 0) {
            elements[2] = newTime.toString();
            return joinCron(elements);
        }

        // 0:00 becomes 23:59 of the previous day.
        elements[2] = String.valueOf(23);

        if (Objects.equals(TimingTypeEnum.DAILY.getValue(), scheduleTimeDO.getTimingType())) {
            // Same Day No change
            return joinCron(elements);
        } else if (Objects.equals(TimingTypeEnum.WEEKLY.getValue(), scheduleTimeDO.getTimingType())) {
            // The day comes from the schedule, not from the possibly DST-shifted cron. It must be
            // a single number; 0 wraps to 6.
            newTime = Integer.parseInt(scheduleTimeDO.getDayOfWeek()) - 1;
            if (newTime < 0) {
                newTime = 6;
            }

            elements[5] = newTime.toString();
            return joinCron(elements);
        } else if (Objects.equals(TimingTypeEnum.MONTHLY.getValue(), scheduleTimeDO.getTimingType())) {
            newTime = scheduleTimeDO.getDayOfMonth() - 1;
            elements[3] = newTime.toString();
            // Only days 2 to 28 are moved back. Day 1 and days from 29 on keep the original cron,
            // so those fire one minute late.
            if (newTime > 0 && newTime < 28) {
                return joinCron(elements);
            } else {
                // do not change cron.
                return cronExpression;
            }
        }

        return null;
    }

    private static String joinCron(String[] cronElements) {
        StringBuilder cronBuilder = new StringBuilder();
        for (String element : cronElements) {
            cronBuilder.append(" ").append(element);
        }
        // Drops the leading space added before the first field.
        return cronBuilder.substring(1);
    }

    /**
     * Compute the next fire time of scheduled time, shifted back by one minute.
     *
     * If the day cannot be moved back (such as the first day of a month), the cron expression is kept unchanged.
     *
     * @param siteId the siteId
     * @param scheduleTimeDO the schedule time from customer side
     * @param timezone the timezone id from the database
     * @return the next fire time as unix timestamp
     */
    public static long computeNextFireTimeShifted(String siteId, BaseScheduleTimeDO scheduleTimeDO, String timezone) {
        // The cron is already one minute early, so the returned instant precedes the scheduled
        // one.
        String cronExpression = buildPreviousCron(siteId, scheduleTimeDO, timezone);
        // Build Cron Use Spring's Basic Cron Expression
        long nextTime = buildCronTrigger(cronExpression, timezone)
                .nextExecutionTime(new SimpleTriggerContext()).getTime();

        // Shift one day when the cron without DST adjustment fires inside the DST period
        DstInfo dstInfo = DstInfoCacheManager.getDstInfo(siteId);
        // With DST off now, the trigger's own next time is used.
        if (!dstInfo.getStatus()) {
            return nextTime;
        }

        // A day is added only when the cron is unchanged by DST adjustment, the run falls inside
        // DST, and it is not a day-1 midnight wrap.
        if (!StringUtils.equals(cronExpression,
                shiftCronBackOneMinute(buildCron(siteId, scheduleTimeDO, false), scheduleTimeDO))
                || !dstInfo.needDstOffset(nextTime)
                || isMidnightShiftedByDst(scheduleTimeDO, dstInfo)) {
            return nextTime;
        }

        return nextTime + ONE_DAY_MILLIS;
    }

    /**
     * Even the schedule config is not called it, the calculated time may be 23:**:**PM Next Day when DST
     * is applied. Such as DST Offset is 1:00 (System User Thought 0:00, but truth is 23:00); And Weekly
     * schedule is 0:** Monday and Tuesday; The task will be called at Monday 23:**:** while it is expected
     * by Sunday.
     *
     * @param siteId the siteId of the task
     * @param scheduleTimeDO schedule time of customer
     * @param timezone timezone of sites
     * @return the next fire time as unix timestamp
     */
    public static long computeNextFireTime(String siteId, BaseScheduleTimeDO scheduleTimeDO, String timezone) {
        String cronExpression = buildCronExpression(siteId, scheduleTimeDO, timezone);
        // Build Cron Use Spring's Basic Cron Expression
        long nextTime = buildCronTrigger(cronExpression, timezone)
                .nextExecutionTime(new SimpleTriggerContext()).getTime();

        // Shift one day when the cron without DST adjustment fires inside the DST period
        DstInfo dstInfo = DstInfoCacheManager.getDstInfo(siteId);
        if (!dstInfo.getStatus()) {
            return nextTime;
        }

        // Same rule as computeNextFireTimeShifted, without the one-minute shift.
        if (!StringUtils.equals(cronExpression, buildCron(siteId, scheduleTimeDO, false))
                || !dstInfo.needDstOffset(nextTime)
                || isMidnightShiftedByDst(scheduleTimeDO, dstInfo)) {
            return nextTime;
        }

        return nextTime + ONE_DAY_MILLIS;
    }

    /**
     * True only for monthly or yearly schedules on day 1 whose time wraps past midnight once the
     * offset is removed, e.g. 0:30 with a 1h offset. shiftPreviousDay leaves those unshifted.
     */
    private static boolean isMidnightShiftedByDst(BaseScheduleTimeDO scheduleTimeDO, DstInfo dstInfo) {
        boolean shouldCheckShift = (TimingTypeEnum.MONTHLY.getValue().equals(scheduleTimeDO.getTimingType())
                || TimingTypeEnum.YEARLY.getValue().equals(scheduleTimeDO.getTimingType()))
                && scheduleTimeDO.getDayOfMonth() == 1;
        if (!shouldCheckShift) {
            return false;
        }

        LocalTime offsetTime = LocalTime.of(scheduleTimeDO.getHour(), scheduleTimeDO.getMinute())
                .minus(Duration.ofMillis(dstInfo.getOffset()));

        return offsetTime.getHour() > scheduleTimeDO.getHour();
    }

    /**
     * Build Spring CronTrigger with cron expression and timezoneId
     * @param cronExpression cron expression
     * @param timezoneId timezone id
     * @return CronTrigger object
     */
    public static CronTrigger buildCronTrigger(String cronExpression, String timezoneId) {
        // The trigger evaluates the cron in the site's zone.
        TimeZone timeZone = TimeZone.getTimeZone(TimeZoneConverter.toZoneId(timezoneId));
        return new CronTrigger(cronExpression, timeZone);
    }

    private static void applyNextExecute(Long nextExecuteTime, Boolean isEnd, PoeScheduleDO poeScheduleDO) {
        // Keeps the earliest candidate. getNextExecute must already be set, as computeNextExecute
        // ensures.
        if (nextExecuteTime < poeScheduleDO.getNextExecute()) {
            poeScheduleDO.setNextExecute(nextExecuteTime);
            poeScheduleDO.setNextExecuteEnd(isEnd);
        } else if (ObjectUtils.equals(nextExecuteTime, poeScheduleDO.getNextExecute())) {
            // Set NextExecuteTime Invalid. Definitely Time Invalid.
            poeScheduleDO.setNextExecute(NEVER_TIME);
            poeScheduleDO.setNextExecuteEnd(null);
        }
    }

    /**
     * Update the next execute time with the start and end time of one day.
     *
     * @param weekEnum Sunday = 0/ Monday = 1 / .. Saturday = 6, null for every day
     * @param poeScheduleDO schedule entity
     * @param scheduleDO config entity
     * @param isCustomized true time range customized
     */
    private static void scheduleForDay(WeekEnum weekEnum, PoeScheduleDO poeScheduleDO,
                                       ScheduleDO scheduleDO, boolean isCustomized) {
        String siteId = poeScheduleDO.getSite();
        // Execute Time for Current Day
        BaseScheduleTimeDO startTimeDO = new BaseScheduleTimeDO();
        BaseScheduleTimeDO endTimeDO = new BaseScheduleTimeDO();

        // A null day means a daily cron. Otherwise it is weekly on that day's number.
        if (weekEnum == null) {
            startTimeDO.setTimingType(TimingTypeEnum.DAILY.getValue());
            endTimeDO.setTimingType(TimingTypeEnum.DAILY.getValue());
        } else {
            startTimeDO.setTimingType(TimingTypeEnum.WEEKLY.getValue());
            endTimeDO.setTimingType(TimingTypeEnum.WEEKLY.getValue());
            startTimeDO.setDayOfWeek(String.valueOf(weekEnum.getValue()));
            endTimeDO.setDayOfWeek(String.valueOf(weekEnum.getValue()));
        }

        if (isCustomized) {
            // Takes the first time entry whose dayType matches this day.
            for (ScheduleTimeDO timeDO : scheduleDO.getTimeList()) {
                if (timeDO.getDayType().intValue() == WeekEnum.getDayTypeValue(weekEnum)) {
                    fillTimeRange(startTimeDO, endTimeDO, weekEnum, timeDO);
                    break;
                }
            }
        } else {
            // Non-customized modes use the first range for every day. An empty list throws.
            ScheduleTimeDO timeDO = scheduleDO.getTimeList().get(0);
            fillTimeRange(startTimeDO, endTimeDO, weekEnum, timeDO);
        }

        // Both start and end are offered. The earlier one wins and decides whether the next action
        // is an end.
        applyNextExecute(computeNextFireTime(siteId, startTimeDO, poeScheduleDO.getTimezoneId()), false,
                poeScheduleDO);
        applyNextExecute(computeNextFireTime(siteId, endTimeDO, poeScheduleDO.getTimezoneId()), true, poeScheduleDO);
    }

    private static void fillTimeRange(
            BaseScheduleTimeDO startTimeDO,
            BaseScheduleTimeDO endTimeDO,
            WeekEnum weekEnum,
            ScheduleTimeDO timeDO
    ) {
        startTimeDO.setHour(timeDO.getStartTimeH());
        startTimeDO.setMinute(timeDO.getStartTimeM());

        // End hour 24 becomes 0:00 of the next day, e.g. Saturday 24:00 becomes day 0 at 0:00. A
        // daily cron needs no day change.
        if (timeDO.getEndTimeH() != 24) {
            endTimeDO.setHour(timeDO.getEndTimeH());
            endTimeDO.setMinute(timeDO.getEndTimeM());
        } else {
            endTimeDO.setHour(0);
            endTimeDO.setMinute(0);
            if (weekEnum != null) {
                int week = weekEnum.getValue() + 1;
                endTimeDO.setDayOfWeek(
                        String.valueOf(week > WeekEnum.SAT.getValue() ? 0 : week)
                );
            }
        }
    }

    /**
     * Fill nextExecute and nextExecuteEnd for the controller.
     *
     * @param psdo poe schedule entity
     * @param sdo schedule config entity
     */
    public static void computeNextExecute(PoeScheduleDO psdo, ScheduleDO sdo) {
        // Reset to the sentinel so that applyNextExecute can only lower it.
        psdo.setNextExecute(NEVER_TIME);

        // 0 is daily, 1 the weekday list, 2 the weekend list, and any other value uses per-day
        // customized ranges.
        if (sdo.getDayMode() == 0) {
            scheduleForDay(null, psdo, sdo, false);
        } else if (sdo.getDayMode() == 1) {
            for (WeekEnum weekEnum : WeekEnum.getWeekday()) {
                scheduleForDay(weekEnum, psdo, sdo, false);
            }
        } else if (sdo.getDayMode() == 2) {
            for (WeekEnum weekEnum : WeekEnum.getWeekend()) {
                scheduleForDay(weekEnum, psdo, sdo, false);
            }
        } else {
            List<WeekEnum> weekEnumList = WeekEnum.getEveryDay();

            // In order to put Sunday next day at the end.
            LocalDate localDate = LocalDate.now();
            if (DayOfWeek.SATURDAY.equals(localDate.getDayOfWeek())) {
                weekEnumList.remove(WeekEnum.SUN);
                weekEnumList.add(WeekEnum.SUN);
            }
            for (WeekEnum weekEnum : weekEnumList) {
                if (!sdo.isCustomizedDayEnable(WeekEnum.getDayTypeValue(weekEnum))) {
                    continue;
                } else {
                    scheduleForDay(weekEnum, psdo, sdo, true);
                }
            }
        }
        // Still at the sentinel means no usable candidate, or a final tie, so the field becomes
        // null.
        if (psdo.getNextExecute() >= NEVER_TIME) {
            psdo.setNextExecute(null);
            log.warn("NextExecute init failed");
        }
    }

    /**
     * Refresh next execute time. Consider the poe status.
     * @param poeSchedule poe status
     * @param scheduleDO schedule config
     * @return next execute time
     */
    public static Long refreshNextExecute(PoeScheduleDO poeSchedule, ScheduleDO scheduleDO) {
        // Recomputes from scratch. The returned value may be null.
        computeNextExecute(poeSchedule, scheduleDO);
        return poeSchedule.getNextExecute();
    }
}
