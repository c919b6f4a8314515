/*
 * Checks the AP dashboard figures and the hourly AP statistics against records the tests write
 * straight into the running controller's storage. One controller is started before all tests and
 * shut down after them. Every test fetches its beans from SpringContextHolder, so the Spring
 * context must be up first. The helpers ap, stat and realTimeAp build devices and 5-minute
 * records. Each test uses its own MAC addresses, sites and time window, so records left by the
 * other tests or by the program's own ticks cannot fall into what it reads.
 */
package com.jaltatia.omada.service.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.ApRadioTrafficDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.statistic.util.StatUnits;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * The site dashboard's AP figures, with the controller started once, from the 5-minute AP statistics
 * stored as the device statistic task stores them (one record per AP, one "all_ap" record per site),
 * through the statistic service that the dashboard's REST calls use.
 */
class ApDashboardTest {

    /**
     * Bytes in one MiB. stat multiplies its megabyte counts by it and the assertions work back
     * from it; for example, 5 * MB is 5,242,880 bytes.
     */
    private static final long MB = 1024L * 1024L;

    private static OmadaBootstrap bootstrap;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
    }

    @AfterAll
    static void stop() {
        // Null when startup threw, and then shutdown is skipped.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    private static ApDO ap(String mac, String site) {
        ApDO ap = new ApDO();
        ap.setMac(mac);
        ap.setName(mac);
        ap.setModel("EAP245");
        ap.setSite(site);
        return ap;
    }

    /**
     * Only traffic2g carries traffic; traffic5g is zeroed, so every total the tests expect is tx
     * plus rx of traffic2g.
     */
    private static ApStat5MinDO stat(String mac, String site, long time, long txMb, long rxMb) {
        ApStat5MinDO stat = new ApStat5MinDO();
        stat.setMac(mac);
        stat.setSite(site);
        stat.setTime(time);
        stat.setTraffic2g(new ApRadioTrafficDO(txMb * MB, rxMb * MB));
        stat.setTraffic5g(new ApRadioTrafficDO(0L, 0L));
        return stat;
    }

    @Test
    void apLoadAndMostActiveApsComeFromTheSitesStoredRecordsInTheWindowOnly() {
        long end = System.currentTimeMillis() / 1000L;
        long start = end - 3600;
        // Ten minutes before the five-minute-aligned end, so inside [start, end], while the
        // records at start - 600 lie before the window.
        long in = StatUnits.alignToFiveMin(end) - 600;
        MongoTemplate mongoTemplate = (MongoTemplate) SpringContextHolder.getBean("mongoTemplate");
        mongoTemplate.save(ap("AA-BB-CC-00-01-01", "site-a"));
        mongoTemplate.save(ap("AA-BB-CC-00-01-02", "site-a"));
        mongoTemplate.save(ap("AA-BB-CC-00-01-03", "site-b"));
        // The site-a records in the window sum to 5 MiB: AP 1 has 3 + 1, AP 2 has 1 + 0, and its
        // all_ap record has 4 + 1. Counting the 100 MiB records before the window, or site-b's 50
        // MiB, would push the totals to 105 or 55 MiB.
        SpringContextHolder.getBean(ApStat5MinRepository.class).saveAll(Arrays.asList(
                stat("AA-BB-CC-00-01-01", "site-a", in, 3, 1),
                stat("AA-BB-CC-00-01-02", "site-a", in, 1, 0),
                stat("all_ap", "site-a", in, 4, 1),
                // before the window
                stat("AA-BB-CC-00-01-02", "site-a", start - 600, 100, 0),
                stat("all_ap", "site-a", start - 600, 100, 0),
                // another site
                stat("AA-BB-CC-00-01-03", "site-b", in, 50, 0),
                stat("all_ap", "site-b", in, 50, 0)));

        StatisticService statisticService = SpringContextHolder.getBean(StatisticService.class);
        // the AP load is the site's AP traffic in the window, in bytes
        assertEquals(5.0 * MB, statisticService.getApTrafficTotal("site-a", start, end));
        // the most active APs are the site's APs ranked by their traffic in the window, in GiB
        List<ActiveDeviceVO> active = statisticService.getTopActiveDevices("site-a", start, end, 15);
        // Only site-a's two real APs are listed; neither the all_ap record nor the site-b AP
        // appears.
        assertEquals(2, active.size());
        assertEquals("AA-BB-CC-00-01-01", active.get(0).getMac());
        // AP 1 ranks first with 3 + 1 = 4 MiB, which is 4 / 1024 GiB; AP 2 follows with 1 MiB, or
        // 1 / 1024 GiB.
        assertEquals(4.0 / 1024, active.get(0).getTraffic());
        assertEquals("AA-BB-CC-00-01-02", active.get(1).getMac());
        assertEquals(1.0 / 1024, active.get(1).getTraffic());
    }

    /**
     * A connected AP in the form that RealTimeDeviceCache.putDevice and aggregateHourly take
     * below.
     */
    private static RealTimeAp realTimeAp(String mac, String site) {
        RealTimeAp ap = new RealTimeAp(mac);
        ap.setSite(site);
        ap.setStatus(DeviceStatusEnum.CONNECTED);
        return ap;
    }

    @Test
    void theDeviceStatisticTaskMakesOneHourlyRecordPerHourNotOnePerFiveMinuteTick() throws Exception {
        String mac = "AA-BB-CC-00-02-01";
        // two days back, so no tick of the running program writes in this window
        long now = TimeUnit.MINUTES.toSeconds(TimeUtil.currentMinutes()) - TimeUnit.DAYS.toSeconds(2);
        long nano = System.nanoTime() + TimeUnit.DAYS.toNanos(2);
        // The AP stays in the real-time cache only for the two ticks. The finally removes it even
        // when a tick throws, so the program's later ticks do not pick it up.
        RealTimeDeviceCache.putDevice(mac, realTimeAp(mac, "site-t"));
        DeviceStatisticTask task = SpringContextHolder.getBean(DeviceStatisticTask.class);
        try {
            // two ticks five minutes apart
            task.runTasks(now, nano);
            // The nanosecond argument moves by the same five minutes as the seconds argument.
            task.runTasks(now + 300, nano + TimeUnit.MINUTES.toNanos(5));
        } finally {
            RealTimeDeviceCache.removeDevice(mac);
        }
        // The hourly query over [now, now + 300] covers both ticks, so a second record would mean
        // each 5-minute tick wrote its own hourly record.
        assertEquals(1, SpringContextHolder.getBean(ApStatHourlyRepository.class)
                .listStatList(mac, "site-t", now, now + 300, null, ApStatHourlyDO.class).size());
    }

    @Test
    void theSitesHourlyRollupLeavesTheFirstApsOwnHourlyTrafficAlone() throws Exception {
        // Three days back, away from the other tests' windows and from the program's own ticks.
        long end = StatUnits.alignToFiveMin(System.currentTimeMillis() / 1000L) - TimeUnit.DAYS.toSeconds(3);
        SpringContextHolder.getBean(ApStat5MinRepository.class).saveAll(Arrays.asList(
                stat("AA-BB-CC-00-03-01", "site-r", end - 600, 3, 1),
                stat("AA-BB-CC-00-03-02", "site-r", end - 600, 5, 2)));

        // The rollup window runs 3450 s up to end, so it contains both records at end - 600.
        SpringContextHolder.getBean(StatisticHourly.class).aggregateHourly(Arrays.asList(
                realTimeAp("AA-BB-CC-00-03-01", "site-r"), realTimeAp("AA-BB-CC-00-03-02", "site-r")), end - 3450, end);

        ApStatHourlyRepository hourly = SpringContextHolder.getBean(ApStatHourlyRepository.class);
        // Had the site rollup added into the first AP's hourly record, its tx would read 8 MiB
        // instead of its own 3.
        ApStatHourlyDO first = hourly.listStatList("AA-BB-CC-00-03-01", "site-r", end, end, null, ApStatHourlyDO.class).get(0);
        assertEquals(3 * MB, first.getTraffic2g().getTx());
        // The site's all_ap hourly record sums both APs: 3 + 5 = 8 MiB tx.
        ApStatHourlyDO site = hourly.listStatList("all_ap", "site-r", end, end, null, ApStatHourlyDO.class).get(0);
        assertEquals(8 * MB, site.getTraffic2g().getTx());
    }
}
