/*
 * Decides whether two schedules both have a window on the current day and whether those windows
 * collide. It classifies the pair by their day modes, then compares only the entries that apply
 * today. The day of week is read from the system clock on each call, and days 6 and 7 are treated
 * as the weekend, so the same pair can give different answers on different days. Modes other than
 * BY_DAY use the first time entry. BY_DAY schedules are searched for the entry whose dayType
 * equals today.
 */
package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.constant.ScheduleDayMode;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleConflictChecker {
    private static final Logger logger = LoggerFactory.getLogger(ScheduleConflictChecker.class);

    /**
     * Each mode flag tests both argument orders, so the classification does not depend on which
     * schedule comes first. The branches are tried in order, starting with equal modes. WEEKDAYS
     * paired with WEEKENDS never conflicts, and any pair not listed here gives false.
     */
    public static boolean isScheduleConflicted(ScheduleDO s1, ScheduleDO s2) {
        if (s1 == null || s2 == null) {
            logger.warn("IsScheduleConflicted: schedule1 or schedule2 is null.");
            return false;
        }
        // intValue compares by value rather than by Integer identity. A null day mode on either
        // schedule throws NullPointerException.
        boolean sameMode = s1.getDayMode().intValue() == s2.getDayMode().intValue();
        boolean weekdaysSchedule = (s1.getDayMode() == ScheduleDayMode.EVERY_DAY.value && s2.getDayMode() == ScheduleDayMode.WEEKDAYS.value)
                || (s1.getDayMode() == ScheduleDayMode.WEEKDAYS.value && s2.getDayMode() == ScheduleDayMode.EVERY_DAY.value);
        boolean weekendSchedule = (s1.getDayMode() == ScheduleDayMode.EVERY_DAY.value && s2.getDayMode() == ScheduleDayMode.WEEKENDS.value)
                || (s1.getDayMode() == ScheduleDayMode.WEEKENDS.value && s2.getDayMode() == ScheduleDayMode.EVERY_DAY.value);
        boolean everydaySchedule = (s1.getDayMode() == ScheduleDayMode.EVERY_DAY.value && s2.getDayMode()
                == ScheduleDayMode.BY_DAY.value) || (s1.getDayMode() == ScheduleDayMode.BY_DAY.value && s2.getDayMode()
                == ScheduleDayMode.EVERY_DAY.value);
        boolean weekdays6EverydaySchedule = (s1.getDayMode() == ScheduleDayMode.WEEKDAYS.value && s2.getDayMode()
                == ScheduleDayMode.WEEKENDS.value) || (s1.getDayMode() == ScheduleDayMode.WEEKENDS.value && s2.getDayMode()
                == ScheduleDayMode.WEEKDAYS.value);
        boolean weekdays7EverydaySchedule = (s1.getDayMode() == ScheduleDayMode.WEEKDAYS.value && s2.getDayMode()
                == ScheduleDayMode.BY_DAY.value) || (s1.getDayMode() == ScheduleDayMode.BY_DAY.value && s2.getDayMode()
                == ScheduleDayMode.WEEKDAYS.value);
        boolean weekends7EverydaySchedule = (s1.getDayMode() == ScheduleDayMode.WEEKENDS.value && s2.getDayMode()
                == ScheduleDayMode.BY_DAY.value) || (s1.getDayMode() == ScheduleDayMode.BY_DAY.value && s2.getDayMode()
                == ScheduleDayMode.WEEKENDS.value);
        if (sameMode) {
            return checkSameMode(s1, s2);
        } else if (weekdaysSchedule) {
            return checkWeekdaysConflict(s1, s2);
        } else if (weekendSchedule) {
            return checkWeekendConflict(s1, s2);
        } else if (everydaySchedule) {
            return checkTodayEntryConflict(s1, s2);
        } else if (weekdays6EverydaySchedule) {
            return false;
        } else if (weekdays7EverydaySchedule) {
            return checkWeekdayTodayConflict(s1, s2);
        } else if (weekends7EverydaySchedule) {
            return checkWeekendTodayConflict(s1, s2);
        }
        return false;
    }

    /**
     * For equal non-BY_DAY modes, both first entries cover the same days, so comparing them
     * suffices. Two BY_DAY schedules must each have an entry for today.
     */
    private static boolean checkSameMode(ScheduleDO s1, ScheduleDO s2) {
        if (s1.getDayMode() != ScheduleDayMode.BY_DAY.value) {
            return isTimeOverlapping(s1.getTimeList().get(0), s2.getTimeList().get(0));
        } else {
            return checkSameDayEntries(TimeUtil.getIsoDayOfWeek(System.currentTimeMillis()), s1, s2);
        }
    }

    /**
     * Every day and weekdays share only days 1 to 5, so a clash is possible only when today is one
     * of them.
     */
    private static boolean checkWeekdaysConflict(ScheduleDO s1, ScheduleDO s2) {
        Integer today = TimeUtil.getIsoDayOfWeek(System.currentTimeMillis());
        if (today != 6 && today != 7) {
            return isTimeOverlapping(s1.getTimeList().get(0), s2.getTimeList().get(0));
        }
        return false;
    }

    /**
     * Every day and weekends share only days 6 and 7, so the times are compared only then.
     */
    private static boolean checkWeekendConflict(ScheduleDO s1, ScheduleDO s2) {
        Integer today = TimeUtil.getIsoDayOfWeek(System.currentTimeMillis());
        if (today != 6 && today != 7) {
            return false;
        }
        return isTimeOverlapping(s1.getTimeList().get(0), s2.getTimeList().get(0));
    }

    /**
     * Exactly one of the pair is BY_DAY here. If it has no entry for today there is no conflict.
     * The argument order s1, s2 is kept when calling isTimeOverlapping, which matters because that
     * test is not symmetric.
     */
    private static boolean checkTodayEntryConflict(ScheduleDO s1, ScheduleDO s2) {
        Integer today = TimeUtil.getIsoDayOfWeek(System.currentTimeMillis());
        if (s1.getDayMode() == ScheduleDayMode.BY_DAY.value) {
            ScheduleTimeDO timeToday = s1.getTimeList().stream()
                    .filter(t -> Objects.equals(t.getDayType(), today)).findFirst().orElse(null);
            return timeToday != null && isTimeOverlapping(timeToday, s2.getTimeList().get(0));
        } else {
            ScheduleTimeDO timeToday = s2.getTimeList().stream()
                    .filter(t -> Objects.equals(t.getDayType(), today)).findFirst().orElse(null);
            return timeToday != null && isTimeOverlapping(s1.getTimeList().get(0), timeToday);
        }
    }

    /**
     * BY_DAY against weekdays: only on days 1 to 5 can today's BY_DAY entry meet the weekday
     * window.
     */
    private static boolean checkWeekdayTodayConflict(ScheduleDO s1, ScheduleDO s2) {
        Integer today = TimeUtil.getIsoDayOfWeek(System.currentTimeMillis());
        if (today != 6 && today != 7) {
            return checkTodayEntryConflict(s1, s2);
        }
        return false;
    }

    /**
     * BY_DAY against weekends: only on days 6 and 7 is today's BY_DAY entry compared.
     */
    private static boolean checkWeekendTodayConflict(ScheduleDO s1, ScheduleDO s2) {
        Integer today = TimeUtil.getIsoDayOfWeek(System.currentTimeMillis());
        if (today != 6 && today != 7) {
            return false;
        }
        return checkTodayEntryConflict(s1, s2);
    }

    /**
     * True when time1's end falls on or after time2's start and strictly before time2's end. For
     * example, 08:00-10:00 against 09:00-12:00 is true, but the same pair swapped is false because
     * 12:00 is not before 10:00. An end of 09:00 against a start of 09:00 counts, because the
     * minutes comparison uses >=. Objects.equals compares hours by value, not by Integer identity.
     */
    private static boolean isTimeOverlapping(ScheduleTimeDO time1, ScheduleTimeDO time2) {
        boolean checkEnd = time1.getEndTimeH() < time2.getEndTimeH()
                || (Objects.equals(time1.getEndTimeH(), time2.getEndTimeH())
                && time1.getEndTimeM() < time2.getEndTimeM());
        boolean checkStart = time1.getEndTimeH() > time2.getStartTimeH()
                || (Objects.equals(time1.getEndTimeH(), time2.getStartTimeH())
                && time1.getEndTimeM() >= time2.getStartTimeM());
        return checkEnd && checkStart;
    }

    /**
     * Both schedules need an entry for today. A missing entry on either side means no conflict.
     */
    private static boolean checkSameDayEntries(Integer today, ScheduleDO s1, ScheduleDO s2) {
        ScheduleTimeDO timeToday1 = s1.getTimeList().stream()
                .filter(t -> Objects.equals(t.getDayType(), today)).findFirst().orElse(null);
        ScheduleTimeDO timeToday2 = s2.getTimeList().stream()
                .filter(t -> Objects.equals(t.getDayType(), today)).findFirst().orElse(null);
        return timeToday1 != null && timeToday2 != null && isTimeOverlapping(timeToday1, timeToday2);
    }

    private ScheduleConflictChecker() {
    }
}
