/*
 * Runs a recurring speed test over every site whose setting is stored under the speedTest key.
 * Each cycle starts a test for each site that is enabled and whose interval has passed, and
 * gathers the returned holders in a map. It then polls that map every 10 seconds for up to 4
 * minutes, saving each result as it arrives. The lastTestTimes map is the only state kept between
 * cycles, and it is what spaces out the tests for each site.
 */
package com.jaltatia.omada.service.site.speedtest;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.SpeedTestSettingRepository;
import com.jaltatia.omada.manager.repository.statistics.device.SpeedTestDataRepoService;
import com.jaltatia.omada.service.device.osg.SpeedTestHolder;
import com.jaltatia.omada.service.device.osg.SpeedTestResult;
import com.jaltatia.omada.service.device.osg.SpeedTestService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SpeedTestTask extends ScheduledTask
{
    private static final Logger logger = LoggerFactory.getLogger(SpeedTestTask.class);

    private static final int SCHEDULE_INTERVAL = 60;

    @Autowired
    private SpeedTestSettingRepository settingRepository;

    /**
     * Set through setSpeedTestDataRepoService rather than autowired, so it must be set before the
     * first cycle saves a result.
     */
    private SpeedTestDataRepoService dataRepoService;

    /**
     * Set through setSpeedTestService, so it must be set before the first cycle starts a test.
     */
    private SpeedTestService speedTestService;

    public void startScheduler()
    {
        // The numbers passed are 60 and 50 seconds, while a single cycle can itself block for up
        // to about 4 minutes while it waits for results.
        ThreadPools.scheduleAtFixedRate(this, SCHEDULE_INTERVAL, SCHEDULE_INTERVAL - 10, TimeUnit.SECONDS);
    }

    /**
     * Maps each site to the minute, from TimeUtil.currentMinutes, at which its last test was
     * started.
     */
    private final CacheMap<String, Long> lastTestTimes = CacheFactory.createMap(16);

    /**
     * Always returns true, including on an empty setting list or any exception; exceptions are
     * logged instead of thrown.
     */
    protected boolean processCycle()
    {
        try
        {
            List<SpeedTestSettingDO> settingList = this.settingRepository.findByKey("speedTest");
            if (CollectionUtils.isEmpty(settingList))
            {
                logger.error("no speed test setting found, no site exist ?");
                return true;
            }

            // start speed test for all
            Map<String, SpeedTestHolder> pendingSites = new HashMap<>(16);
            for (SpeedTestSettingDO setting : settingList)
            {
                SpeedTestHolder holder = startTestForSite(setting);
                if (holder != null)
                {
                    pendingSites.put(setting.getSite(), holder);
                }
            }

            if (!CollectionUtils.isEmpty(pendingSites))
            {
                // polling until all results returned
                waitForResults(pendingSites);
            }
        } catch (InterruptedException e)
        {
            logger.warn("InterruptedException SpeedTestTask!", e);
            // Restores the interrupt flag that was cleared when the InterruptedException was
            // thrown, so the calling thread still sees the interruption.
            Thread.currentThread().interrupt();
        } catch (Exception e)
        {
            logger.warn("Failed to run speedTestTask: " + e.getMessage(), e);
        }
        return true;
    }

    /**
     * Returns null when the site is skipped this cycle. A null enable flag is not FALSE, so such a
     * setting is treated as enabled.
     */
    private SpeedTestHolder startTestForSite(SpeedTestSettingDO setting)
    {
        if (Boolean.FALSE.equals(setting.getEnable()))
        {
            return null;
        }
        String site = setting.getSite();
        Integer interval = setting.getInterval();
        if (site == null || interval == null)
        {
            logger.error("Invalid speed test config, site is {}, interval is {}", site, interval);
            return null;
        }

        Long lastTestTime = lastTestTimes.get(site);
        if (lastTestTime != null && !TimeUtil.isTimedOutMinutes(lastTestTime, interval))
        {
            // test interval not yet elapsed
            return null;
        }

        logger.debug("going to speed test site {}", site);
        // The time is recorded before the holder is requested, so even when no holder comes back
        // the site waits another full interval.
        lastTestTimes.put(site, TimeUtil.currentMinutes());
        return this.speedTestService.getSpeedTestHolder(site);
    }

    private void waitForResults(Map<String, SpeedTestHolder> pendingSites) throws InterruptedException
    {
        // 4 * 60 * 10^9 nanoseconds is 240 seconds, compared against System.nanoTime.
        final long TIMEOUT = 4L * 60L * 1000L * 1000L * 1000L; // 4 minute
        final int POLLING_INTERVAL = 10 * 1000; // 10s
        long stopTime = System.nanoTime() + TIMEOUT;
        try
        {
            // Sleeps before each check, so the first results are read after 10 seconds and the
            // loop runs about 24 times before it times out.
            do
            {
                Thread.sleep(POLLING_INTERVAL);
                Iterator<Map.Entry<String, SpeedTestHolder>> it = pendingSites.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<String, SpeedTestHolder> next = it.next();
                    SpeedTestHolder holder = next.getValue();
                    if (holder.hasResult())
                    {
                        saveResult(next.getKey(), holder.getResult());
                        // Clearing the holder and removing its entry after saving keeps the same
                        // result from being saved twice.
                        holder.clearResult();
                        it.remove();
                    }
                }
                if (pendingSites.size() <= 0)
                {
                    logger.debug("all sites complete speed test");
                    return;
                }
            } while (System.nanoTime() < stopTime);
        } finally
        {
            // clear all according site result
            for (SpeedTestHolder holder : pendingSites.values())
            {
                holder.clearResult();
            }
        }
        // Reached only on timeout, and the keys logged are the sites that returned no result.
        logger.warn("Speed test timeout {}", pendingSites.keySet());
    }

    private void saveResult(String site, SpeedTestResult result)
    {
        // A holder that reports a result but returns null is still dropped from polling, with no
        // data saved.
        if (result == null)
        {
            logger.warn("Speed test result is null for {}", site);
            return;
        }
        SpeedTestDataDO data = new SpeedTestDataDO();
        data.setSite(site);
        data.setMac(result.getMac());
        data.setPortSpeeds(result.getPortSpeeds());
        // The time recorded is when the result was saved, not when the test started.
        data.setTime(System.currentTimeMillis());
        this.dataRepoService.saveSpeedTestData(data);
    }

    public void setSpeedTestService(SpeedTestService speedTestService)
    {
        this.speedTestService = speedTestService;
    }

    public void setSpeedTestDataRepoService(SpeedTestDataRepoService speedTestDataRepoService)
    {
        this.dataRepoService = speedTestDataRepoService;
    }
}
