/*
 * Drives minute, hour and day statistics hooks from one scheduled cycle. Each processCycle passes
 * runTasks the current minute count converted to seconds and a System.nanoTime reading. runTasks
 * fires every abstract hook whose interval has elapsed since its last run. Each last-run field is
 * updated before its hook is called, so a hook that throws waits a full interval, and any hooks
 * after it in that call are skipped.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.util.TimeUtil;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PeriodicStatTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(PeriodicStatTask.class);
    protected static final int FIVE_MINUTES_MILLIS = 5 * 60 * 1000;

    private static final long minuteInterval = TimeUtil.ONE_MINUTE_MILLIS;
    /**
     * Both intervals are one minute short of the nominal period, so a cycle that arrives slightly
     * early still finds the hour or day due.
     */
    private static final long hourInterval = TimeUtil.ONE_HOUR_MILLIS - TimeUtil.ONE_MINUTE_MILLIS;
    private static final long dayInterval = TimeUtil.ONE_DAY_MILLIS - TimeUtil.ONE_MINUTE_MILLIS;

    //hour interval - some delta
    private static final long HOUR_OFFSET_SECONDS = 3600 - 150;
    //day interval - some delta
    private static final long DAY_OFFSET_SECONDS = 24 * 3600 - 1800;
    private volatile long lastMinuteRun = 0;
    private volatile long lastHourRun = 0;
    private volatile long lastDayRun = 0;

    /**
     * Delay until the next five-minute boundary; a boundary less than
     * 30 seconds away is skipped in favour of the one after it.
     *
     * @return Long the executor should delay for milliseconds
     */
    protected static long delayToNextSlot() {
        // Example: at 12:04:45 the next boundary is 15 000 ms away, under the 30-second floor, so
        // 15 000 + 300 000 = 315 000 ms is returned.
        long now = System.currentTimeMillis();
        long next = TimeUtil.nextFiveMinuteMillis(now);
        long interval = next - now;

        if (interval < 30 * 1000) {
            interval += FIVE_MINUTES_MILLIS;
        }

        return interval;
    }

    @Override
    protected boolean processCycle() throws InterruptedException {
        runTasks(TimeUnit.MINUTES.toSeconds(TimeUtil.currentMinutes()), System.nanoTime());
        return true;
    }

    protected void runTasks(long currentTime, long nanoCurrent) throws InterruptedException {

        if (isMinuteDue(lastMinuteRun, nanoCurrent)) {
            lastMinuteRun = nanoCurrent;
            // The minute hook gets a 300-second window ending at the current minute; for example,
            // an end of 36 000 gives 35 700 to 36 000.
            runMinuteTask(currentTime - 5 * 60, currentTime);
        }
        if (isHourDue(lastHourRun, nanoCurrent)) {
            lastHourRun = nanoCurrent;

            runHourTask(minuteWindowStart(currentTime), currentTime);
        }
        if (isDayDue(lastDayRun, nanoCurrent)) {
            lastDayRun = nanoCurrent;
            runDayTask(dayWindowStart(currentTime), currentTime);

        }
    }

    protected abstract void runMinuteTask(long startTime, long endTime) throws InterruptedException;

    protected abstract void runHourTask(long startTime, long endTime) throws InterruptedException;

    protected abstract void runDayTask(long startTime, long endTime) throws InterruptedException;

    /**
     * 判断是否需要执行，单位为nanoseconds
     */
    private boolean isMinuteDue(long lastRun, long currentTime) {
        // Comparing the difference with zero, rather than comparing the two readings, stays
        // correct if nanoTime wraps around.
        return currentTime - lastRun - TimeUnit.MILLISECONDS.toNanos(minuteInterval) >= 0;
    }

    private boolean isHourDue(long lastRun, long currentTime) {
        return currentTime - lastRun - TimeUnit.MILLISECONDS.toNanos(hourInterval) >= 0;
    }

    private boolean isDayDue(long lastHourForDay, long currentTime) {
        return currentTime - lastHourForDay - TimeUnit.MILLISECONDS.toNanos(dayInterval) >= 0;
    }


    protected long minuteWindowStart(long endTime) {
        // The hour window is 3450 seconds, so an end of 36 000 gives a start of 32 550.
        return endTime - HOUR_OFFSET_SECONDS;
    }

    /**
     * 按天统计时，根据结束时间确定起始时间
     *
     * @return 起始时间
     */
    protected long dayWindowStart(long endTime) {
        // 84 600 seconds back, so an end of 172 800 gives a start of 88 200.
        return endTime - DAY_OFFSET_SECONDS;
    }


}
