/*
 * Adds a weekly hook after the parent's minute, hour and day checks. It fires once seven days less
 * one minute have passed, with a window of seven days less 1800 seconds ending at the current
 * minute.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.common.util.TimeUtil;

import java.util.concurrent.TimeUnit;

public abstract class WeeklyStatTask extends PeriodicStatTask {
    private static final long WEEK_OFFSET_MILLIS = 7 * TimeUtil.ONE_DAY_MILLIS - TimeUtil.ONE_MINUTE_MILLIS;
    private static final long WEEKLY_WINDOW_SECONDS = TimeUnit.DAYS.toSeconds(7) - 1800;

    private volatile long lastWeekRun = 0;

    protected boolean isWeekDue(long lastRun, long currentTime) {
        return currentTime - lastRun - WEEK_OFFSET_MILLIS >= 0;
    }

    @Override
    protected void runTasks(long currentTime, long nanoCurrent) throws InterruptedException {
        super.runTasks(currentTime, nanoCurrent);
        // Unlike the parent, the weekly check works in milliseconds: the nanoTime reading is
        // converted first, and lastWeekRun stores milliseconds to match WEEK_OFFSET_MILLIS.
        long nanoMillis = TimeUnit.NANOSECONDS.toMillis(nanoCurrent);
        if (isWeekDue(lastWeekRun, nanoMillis)) {
            lastWeekRun = nanoMillis;
            runWeekTask(weekWindowStart(currentTime), currentTime);
        }
    }

    protected abstract void runWeekTask(long startTime, long endTime) throws InterruptedException;

    protected long weekWindowStart(long endTime) {
        return endTime - WEEKLY_WINDOW_SECONDS;
    }
}
