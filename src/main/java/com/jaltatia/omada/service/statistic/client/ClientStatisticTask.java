/*
 * Schedules the client statistics on a single-threaded scheduler that runs this task every 300000
 * ms (five minutes). The minute, hour, day and week hooks inherited from WeeklyStatTask each call
 * the matching ClientStatistic methods over the same window, client counts first, then association
 * times.
 */
package com.jaltatia.omada.service.statistic.client;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.service.statistic.WeeklyStatTask;

import java.util.concurrent.TimeUnit;

@KeepClassNameAndSetter
public class ClientStatisticTask extends WeeklyStatTask {

    private ClientStatistic clientStatistic;

    public void start() {
        // The first run waits for delayToNextSlot(); setClientStatistic must be called before
        // start, since every hook uses clientStatistic.
        ThreadPools.newSingleThreadScheduler("client-statistic-task").scheduleAtFixedRate(this, delayToNextSlot(),
                                                300000L, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void runMinuteTask(long startSec, long currentSec) throws InterruptedException {
        //5 minutes statistic task
        clientStatistic.collectFiveMinStats(startSec, currentSec);
        // Runs after collectFiveMinStats; if that call throws, this one is skipped for the slot.
        clientStatistic.collectAssociationTimeStats5Min();
    }

    @Override
    protected void runHourTask(long startSec, long currentSec) throws InterruptedException {
        //1 hour statistic task
        clientStatistic.collectHourlyStats(startSec, currentSec);
        // Sums the 5-minute association rows that earlier minute hooks saved with times between
        // startSec and currentSec.
        clientStatistic.aggregateAssociationTimeHourly(startSec, currentSec);
    }

    @Override
    protected void runDayTask(long startSec, long currentSec) throws InterruptedException {
        //1 day statistic task
        clientStatistic.collectDailyStats(startSec, currentSec);
        clientStatistic.aggregateAssociationTimeDaily(startSec, currentSec);
    }

    @Override
    protected void runWeekTask(long startSec, long currentSec) throws InterruptedException {
        //1 week statistic task
        clientStatistic.collectWeeklyStats(startSec, currentSec);
        clientStatistic.aggregateAssociationTimeWeekly(startSec, currentSec);
    }

    /**
     * Supplies the collector that every hook delegates to.
     */
    public void setClientStatistic(ClientStatistic clientStatistic) {
        this.clientStatistic = clientStatistic;
    }

}
