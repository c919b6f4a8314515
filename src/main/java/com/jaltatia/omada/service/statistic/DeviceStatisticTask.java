/*
 * Collects device statistics on a five-minute schedule. Each of the three task hooks reads the
 * current device list from apMtrService and passes it, with its time window, to the matching
 * 5-minute, hourly or daily store. This class never calls the hooks itself; they are entered from
 * the inherited run logic of PeriodicStatTask. All four collaborators arrive through setters and
 * must be set before scheduleStatistics() is called.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.ApMtrService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DeviceStatisticTask extends PeriodicStatTask {

    private final static Logger logger = LoggerFactory.getLogger(DeviceStatisticTask.class);
    
    private Statistic5Mins statistic5Mins;
    private StatisticHourly statisticHourly;
    private StatisticDaily statisticDaily;
    
    /**
     * Supplies the device list to all three hooks. Each hook makes its own call, so the three
     * stores can see different lists.
     */
    private ApMtrService apMtrService;
    
    
    /**
     * The first run waits delayToNextSlot() ms, then repeats every 5 * 60 * 1000 = 300000 ms. With
     * scheduleAtFixedRate runs never overlap, and an exception escaping a run cancels all later
     * runs.
     */
    public void scheduleStatistics() {
        long delay = delayToNextSlot();
        logger.info("Device statistics scheduled every 5 minutes, first run in {} s", delay / 1000);
        // The scheduler is given this object as its Runnable, so each tick enters the inherited
        // run method.
        ThreadPools.newSingleThreadScheduler("device-statistic-task")
                .scheduleAtFixedRate(this, delay, 5 * 60 * 1000, TimeUnit.MILLISECONDS);
    }


    @Override
    protected void runMinuteTask(long startTime, long endTime) throws InterruptedException {
        // Run 5 mins device stats.
        List deviceStatDataList = apMtrService.listRealTimeDevices();
        // Only endTime is passed on here. startTime goes unused by the 5-minute store.
        statistic5Mins.saveStat5Mins(deviceStatDataList, endTime);
    }
    
    
    @Override
    protected void runHourTask(long startTime, long endTime) throws InterruptedException {
        // Run hourly device stats.
        List deviceStatDataList = apMtrService.listRealTimeDevices();
        // Unlike the 5-minute store, the hourly one receives both window bounds.
        statisticHourly.aggregateHourly(deviceStatDataList, startTime, endTime);
    }
    

    @Override
    protected void runDayTask(long startTime, long endTime) throws InterruptedException {
        // Run daily device stats.
        List deviceStatDataList = apMtrService.listRealTimeDevices();
        statisticDaily.saveDailyStatistics(deviceStatDataList, startTime, endTime);
    }

    
    public void setStatistic5Mins(Statistic5Mins statistic5Mins) {
        this.statistic5Mins = statistic5Mins;
    }

    public void setStatisticHourly(StatisticHourly statisticHourly) {
        this.statisticHourly = statisticHourly;
    }

    public void setStatisticDaily(StatisticDaily statisticDaily) {
        this.statisticDaily = statisticDaily;
    }
    
    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }   
}
