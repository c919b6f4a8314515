/*
 * Static facade with no logic of its own: each method hands its arguments to one PoeScheduleUtils
 * call, so cron building, DST handling and next-time rules change only there. The two
 * calculateNextExecute overloads differ in result type. The site form returns a primitive long,
 * and the PoE form returns a Long that may be null.
 */
package com.jaltatia.omada.manager.schedule;

import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.manager.support.PoeScheduleUtils;

import org.springframework.scheduling.support.CronTrigger;

/**
 * Cron expressions and next run times of schedules (reboot, PoE, auto backup), with the site's
 * DST taken into account; the work is done by PoeScheduleUtils.
 */
public class ScheduleTimeCalculator {

    private ScheduleTimeCalculator() {
    }

    /**
     * Plain cron of the schedule time, without DST shift; null for hourly or unknown timing types.
     */
    public static String toCron(BaseScheduleTimeDO scheduleTime) {
        // With no site id, there is no site whose DST could be applied.
        return PoeScheduleUtils.buildCron(null, scheduleTime, false);
    }

    /**
     * Gives the same result as toCron.
     */
    public static String calculateCronExpression(BaseScheduleTimeDO scheduleTime) {
        return toCron(scheduleTime);
    }

    /**
     * Next run of the schedule as epoch millis.
     */
    public static long calculateNextExecute(String siteId, BaseScheduleTimeDO scheduleTime, String timezoneId) {
        // Returns a primitive long, so this overload cannot report "no next run" as null.
        return PoeScheduleUtils.computeNextFireTime(siteId, scheduleTime, timezoneId);
    }

    /**
     * Next PoE switch (start or end) of the schedule; null when there is none.
     */
    public static Long calculateNextExecute(PoeScheduleDO poeSchedule, ScheduleDO schedule) {
        return PoeScheduleUtils.refreshNextExecute(poeSchedule, schedule);
    }

    /**
     * Next reboot, which runs one minute before the configured time.
     */
    public static long calculateRebootNextExecute(String siteId, BaseScheduleTimeDO scheduleTime, String timezoneId) {
        return PoeScheduleUtils.computeNextFireTimeShifted(siteId, scheduleTime, timezoneId);
    }

    /**
     * Sets the next execute time and whether it ends the PoE window on the PoE schedule.
     */
    public static void applySchedule(PoeScheduleDO poeSchedule, ScheduleDO schedule) {
        // Changes poeSchedule in place and returns nothing, so callers read the new values from
        // that object.
        PoeScheduleUtils.computeNextExecute(poeSchedule, schedule);
    }

    /**
     * Trigger of the cron in the time zone. The cron already holds the DST shift of the site named
     * by dstKey (see PoeScheduleUtils.buildCronExpression).
     */
    public static CronTrigger createCronTrigger(String cronExpression, String timezoneId, String dstKey) {
        return PoeScheduleUtils.buildCronTrigger(cronExpression, timezoneId);
    }
}
