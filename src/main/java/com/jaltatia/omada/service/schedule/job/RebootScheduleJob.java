/*
 * Runs a scheduled reboot for one site. On each trigger it checks that the planned time is within
 * five minutes of now and waits out any remaining gap. It then sorts the scheduled MACs into
 * gateway, switch and AP sets and sends each set a reboot config with a one-minute delay. All
 * three sends report into one response listener; the answers are counted per type into
 * RebootResultCounts, written out as success and failure logs and upload events, and each
 * responding device is disconnected. init must run before run because it fills the service fields
 * from the Spring context; the next execute time is recomputed after a skipped run and at the end
 * of a completed one.
 */
package com.jaltatia.omada.service.schedule.job;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.TimedTaskDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapSystemConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSystemConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSystemConfig;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.RebootConfigBuilder;
import com.jaltatia.omada.device.monitor.manage.message.listener.MultiDevicesRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.service.schedule.ScheduleJobBase;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.util.CollectionUtils;

/**
 * the job of scheduled reboot
 *
 */
public class RebootScheduleJob extends ScheduleJobBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(RebootScheduleJob.class);
    // wait time to reboot devices
    private static final Long ONE_MINUTE_MS = 60L * 1000L;
    // maximum allowed deviation between the planned execute time and now
    private static final Long FIVE_MINUTES_MS = 5 * 60L * 1000L;

    /**
     * These fields stay null until init resolves them from the Spring context, and run uses every
     * one of them.
     */
    private ApSetMsgService apSetMsgService;
    private OswSetMsgService oswSetMsgService;
    private OsgSetMsgService osgSetMsgService;
    private DisconnectMsgService disconnectMsgService;
    private DeviceRepository deviceRepository;
    private UploadDataHandler uploadDataHandler;

    public RebootScheduleJob(BaseScheduleDO baseScheduleDO) {
        super(baseScheduleDO);
    }

    /**
     * Builds the trigger from the schedule's cron expression, read in the schedule's time zone
     * with its DST key.
     */
    @Override
    public CronTrigger createTrigger() {
        return ScheduleTimeCalculator.createCronTrigger(getCron(), getTimezoneId(), getDstKey());
    }

    @Override
    public void init() {
        apSetMsgService = SpringContextHolder.getBean(ApSetMsgService.class);
        oswSetMsgService = SpringContextHolder.getBean(OswSetMsgService.class);
        osgSetMsgService = SpringContextHolder.getBean(OsgSetMsgService.class);
        disconnectMsgService = SpringContextHolder.getBean(DisconnectMsgService.class);
        deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);
        uploadDataHandler = SpringContextHolder.getBean(UploadDataHandler.class);
    }

    @Override
    public void run() {
        RebootScheduleDO scheduleDO = (RebootScheduleDO) getScheduleDO();
        String siteId = scheduleDO.getSite();
        long currentTime = System.currentTimeMillis();
        long executeTime = getNextExecute();
        // The run goes ahead only when the planned time is within five minutes of now, on either
        // side. For example, planned 12:00:00 and now 12:06:00 gives a 360000 ms gap, which is
        // over 300000, so the run is skipped and only the next execute time is advanced.
        if (Math.abs(executeTime - currentTime) > FIVE_MINUTES_MS) {
            LOGGER.warn("rebootSchedule {} executeTime {}, currentTime {}.", scheduleDO.getName(), getNextExecute(),
                    currentTime);
            scheduleDO.setNextExecute(
                    ScheduleTimeCalculator.calculateNextExecute(siteId, scheduleDO.getOccurrence(),
                            scheduleDO.getTimezoneId()));
            return;
        }
        // When the trigger fired early but within the tolerance, the job sleeps until the planned
        // moment: 20 s early means a 20000 ms sleep. An interrupt restores the flag and abandons
        // the run without recomputing the next execute time.
        if (currentTime < executeTime) {
            try {
                Thread.sleep(executeTime - currentTime);
            } catch (InterruptedException e) {
                LOGGER.warn("get an exception while wating for rebootJob");
                Thread.currentThread().interrupt();
                return;
            }
        }

        // With nothing to reboot, this returns before any device lookup and without recomputing
        // the next execute time.
        if (CollectionUtils.isEmpty(scheduleDO.getDeviceMacs())) {
            return;
        }
        String site = scheduleDO.getSite();

        // The numbers are initial capacities only; because these are sets, a MAC listed twice is
        // sent one reboot.
        Set<String> osgSet = new HashSet<>(2);
        Set<String> oswSet = new HashSet<>(16);
        Set<String> apSet = new HashSet<>(16);
        collectDevicesByType(site, scheduleDO, osgSet, oswSet, apSet);

        // One listener collects responses from all three device types. Its size is the full
        // scheduled MAC list, including MACs that collectDevicesByType drops.
        MultiDevicesRespListener<BaseConfigRespBody> apCallBack =
                new MultiDevicesRespListener<>(scheduleDO.getDeviceMacs().size());
        // All three configs carry the same one-minute reboot delay, one config per device message
        // type.
        OsgSystemConfig sysConfig =
                RebootConfigBuilder.buildDelayRebootConfig(ONE_MINUTE_MS, OsgSystemConfig.class);
        OswSystemConfig oswConfig =
                RebootConfigBuilder.buildDelayRebootConfig(ONE_MINUTE_MS, OswSystemConfig.class);
        EapSystemConfig apConfig =
                RebootConfigBuilder.buildDelayRebootConfig(ONE_MINUTE_MS, EapSystemConfig.class);

        // Start mark in milliseconds taken from the monotonic clock; only differences against it
        // are used.
        long timeConsume = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        // APs and gateways are sent before switches, so their responses can already be arriving
        // during the minute sendOswReboot sleeps.
        sendEapReboot(apSet, apCallBack, apConfig);
        sendOsgReboot(osgSet, apCallBack, sysConfig);
        boolean wait = sendOswReboot(oswSet, site, apCallBack, oswConfig);
        // When the switch path has already slept a minute, the listener wait gets a zero timeout;
        // otherwise it waits up to one minute.
        long timeout = wait ? 0 : ONE_MINUTE_MS;
        Map<String, BaseConfigRespBody> multiDevicesRespMap = apCallBack.awaitResponses(timeout);
        long timeWaste = TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - timeConsume;
        // Pads the run so at least one minute passes after the first send. For example, no
        // switches and all answers in 2000 ms gives a 58000 ms sleep, while the switch path's
        // 60000 ms sleep leaves nothing to pad. An interrupt here still lets the results be
        // counted.
        if (ONE_MINUTE_MS - timeWaste > 0) {
            try {
                Thread.sleep(ONE_MINUTE_MS - timeWaste);
            } catch (InterruptedException e) {
                LOGGER.warn(e.getMessage(), e);
                Thread.currentThread().interrupt();
            }
        }

        RebootResultCounts rebootResultCounts = collectRebootResults(multiDevicesRespMap);

        logRebootResult(site, scheduleDO, rebootResultCounts, osgSet, oswSet, apSet);

        // This is recomputed only after logging, so sendRebootEvent still reports the planned time
        // of this run.
        scheduleDO.setNextExecute(
                ScheduleTimeCalculator.calculateNextExecute(siteId, scheduleDO.getOccurrence(),
                        scheduleDO.getTimezoneId()));
    }

    /**
     * Resolves each MAC's type from the live device cache, falling back to the stored device for
     * this site. A MAC found in neither, or whose type is not gateway, switch or AP, goes into no
     * set, so it is never sent a reboot and never counted as failed.
     */
    private void collectDevicesByType(String site, RebootScheduleDO scheduleDO, Set<String> osgSet, Set<String> oswSet,
                                      Set<String> apSet) {
        for (String deviceMac : scheduleDO.getDeviceMacs()) {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceMac);
            DeviceTypeEnum type;
            if (realTimeDevice == null) {
                LOGGER.warn("Cannot find realtime device of mac:{}", deviceMac);
                DeviceDO deviceDO = deviceRepository.findByMacAndSite(deviceMac, site);
                if (deviceDO == null) {
                    LOGGER.error("Cannot find deviceDO of mac:{}", deviceMac);
                    continue;
                }
                type = DeviceTypeEnum.fromType(deviceDO.getType());
            } else {
                type = realTimeDevice.getType();
            }

            switch (type) {
                case GATEWAY:
                    osgSet.add(deviceMac);
                    break;
                case SWITCH:
                    oswSet.add(deviceMac);
                    break;
                case AP:
                    apSet.add(deviceMac);
                    break;
                default:
                    LOGGER.error("Unsupport device type {}", type);
                    break;
            }
        }
    }

    /**
     * Writes a success log and event when any type has successes. Failures are then derived as set
     * size minus successes: for example, 3 APs scheduled and 2 confirmed gives a success entry
     * with 2 EAPs and a failure entry with 1 EAP. Both entries can be written for the same run,
     * and neither is written when all sets are empty. Log arguments go in EAP, switch, gateway
     * order.
     */
    private void logRebootResult(String site, RebootScheduleDO scheduleDO, RebootResultCounts rebootResultCounts,
                                 Set<String> osgSet, Set<String> oswSet, Set<String> apSet) {
        if (rebootResultCounts.getGatewayCount() > 0 || rebootResultCounts.getSwitchCount() > 0
                || rebootResultCounts.getEapCount() > 0) {
            OmadaLogger.log(site, LogEnum.REBOOT_SC_OK,
                    new String[]{scheduleDO.getName(),
                            rebootResultCounts.getEapCount().toString(),
                            rebootResultCounts.getSwitchCount().toString(),
                            rebootResultCounts.getGatewayCount().toString()});
            sendRebootEvent(scheduleDO, LogEnum.REBOOT_SC_OK, rebootResultCounts.getEapCount(),
                    rebootResultCounts.getSwitchCount(), rebootResultCounts.getGatewayCount());
        }
        Integer gatewayFailedCount = osgSet.size() - rebootResultCounts.getGatewayCount();
        Integer switchFailedCount = oswSet.size() - rebootResultCounts.getSwitchCount();
        Integer eapFailedCount = apSet.size() - rebootResultCounts.getEapCount();
        if (gatewayFailedCount > 0 || switchFailedCount > 0 || eapFailedCount > 0) {
            OmadaLogger.log(site, LogEnum.REBOOT_SC_FL,
                    new String[]{scheduleDO.getName(),
                            eapFailedCount.toString(),
                            switchFailedCount.toString(),
                            gatewayFailedCount.toString()});
            sendRebootEvent(scheduleDO, LogEnum.REBOOT_SC_FL, eapFailedCount, switchFailedCount, gatewayFailedCount);
        }
    }

    /**
     * Builds a rebootTask event for upload. The counts are whatever the caller passes, success or
     * failure figures, and the result text starts with [Succeeded] only for REBOOT_SC_OK,
     * otherwise with [Failed]. Locale.ROOT keeps the number formatting independent of the server
     * locale.
     */
    private void sendRebootEvent(RebootScheduleDO scheduleDO, LogEnum logEnum, Integer succeededEapCount,
                                 Integer succeededSwitchCount, Integer succeededGatewayCount) {
        EventDataDTO eventDataDTO = new EventDataDTO();
        eventDataDTO.setEid("rebootTask");
        eventDataDTO.setCt(System.currentTimeMillis());
        TimedTaskDTO timedTaskDTO = new TimedTaskDTO();
        timedTaskDTO.setSite(scheduleDO.getSite());
        timedTaskDTO.setType(scheduleDO.getScheduleType());
        // This is read before run recomputes the next execute time, so it holds the planned time
        // of the current run.
        timedTaskDTO.setTime(scheduleDO.getNextExecute());
        timedTaskDTO.setResult(String.format(Locale.ROOT, "%s Reboot schedule %s executed on %d EAPs "
                        + "and %d switches and %d gateways.",
                LogEnum.REBOOT_SC_OK.equals(logEnum) ? "[Succeeded]" : "[Failed]", scheduleDO.getName(),
                succeededEapCount, succeededSwitchCount, succeededGatewayCount));
        eventDataDTO.setEp(timedTaskDTO);
        uploadDataHandler.addEvent(eventDataDTO);
    }

    /**
     * collect the number of successfully rebooted devices by device type
     *
     * @param multiDevicesRespMap result of reboot device
     * @return RebootResultCounts
     */
    private RebootResultCounts collectRebootResults(Map<String, BaseConfigRespBody> multiDevicesRespMap) {
        RebootResultCounts rebootResultCounts = new RebootResultCounts();
        for (Map.Entry<String, BaseConfigRespBody> result : multiDevicesRespMap.entrySet()) {
            // the reboot device mac
            String deviceMac = result.getKey();

            countRebootedDevice(deviceMac, result.getValue(), rebootResultCounts);
            // Every MAC present in the response map is disconnected, whether or not its response
            // reported success.
            disconnectMsgService.disconnectDevice(deviceMac);
        }
        return rebootResultCounts;
    }

    /**
     * Counts a device only when its response exists and its error code equals 0. Under the
     * per-device lock it marks the cached device REBOOTING, publishes that status, and increments
     * the counter for its type. Here the type comes from the live cache, not from the set the MAC
     * was sent from.
     */
    private void countRebootedDevice(String deviceMac, BaseConfigRespBody value,
                                     RebootResultCounts rebootResultCounts) {

        if (value == null || !Objects.equals(0, value.getErrcode())) {
            return;
        }
        Lock lock = DeviceLockManager.getLock(deviceMac);
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceMac);
            realTimeDevice.setStatus(DeviceStatusEnum.REBOOTING);
            DeviceWoStompPublisher.updateDeviceStatus(deviceMac, realTimeDevice.getType(),
                    DeviceStatusEnum.REBOOTING, realTimeDevice.getSite());
            switch (realTimeDevice.getType()) {
                case GATEWAY:
                    rebootResultCounts.gatewayCount++;
                    break;
                case SWITCH:
                    rebootResultCounts.switchCount++;
                    break;
                case AP:
                    rebootResultCounts.eapCount++;
                    break;
                default:
                    LOGGER.error("Unsupport device type {}", realTimeDevice.getType());
                    break;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends the delayed-reboot config to each gateway in its own call, with every call reporting
     * into the shared listener. No site lock is taken here.
     */
    private void sendOsgReboot(Set<String> osgSet,
                               MultiDevicesRespListener<BaseConfigRespBody> apCallBack, BaseSystemConfig sysConfig) {
        if (CollectionUtils.isEmpty(osgSet)) {
            return;
        }
        for (String osgMac : osgSet) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_SYSTEM, sysConfig, osgMac, apCallBack);
        }
    }

    /**
     * send reboot message to switches
     *
     * @param oswSet      the switches to send reboot message
     * @param site        the site id
     * @param apCallBack  the listener collecting the device responses
     * @param oswConfig   the config message
     * @return whether the reboot message has been sent
     */
    private boolean sendOswReboot(Set<String> oswSet, String site, MultiDevicesRespListener<BaseConfigRespBody> apCallBack,
                                  BaseSystemConfig oswConfig) {
        if (CollectionUtils.isEmpty(oswSet)) {
            return false;
        }

        // Switch reboots need the site write lock. If the lock cannot be taken, or the site is not
        // idle, the switches are skipped, and the false return makes run wait up to a full minute
        // on the listener instead.
        Lock siteLock = SiteLockManager.tryWriteLock(site);
        if (siteLock == null) {
            LOGGER.warn("Try writeLock site {} timeout.", site);
            return false;
        }
        try {
            if (!DeviceQueries.isSiteIdle(site)) {
                LOGGER.warn("Ap in site {} in Configuring or Upgrading.", site);
                return false;
            }
            // The lock is held through the one-minute sleep after the async send, so other site
            // writers are blocked until it ends. An interrupt cuts the sleep short, but the method
            // still returns true.
            oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.SYSTEM, oswConfig, apCallBack, oswSet);

            try {
                Thread.sleep(ONE_MINUTE_MS);
            } catch (InterruptedException e) {
                LOGGER.warn(e.getMessage(), e);
                Thread.currentThread().interrupt();
            }
            return true;
        } finally {
            siteLock.unlock();
        }
    }

    /**
     * All selected APs go out in a single call that shares the listener; the boolean flags are
     * passed as they stand.
     */
    private void sendEapReboot(Set<String> eapSet, MultiDevicesRespListener<BaseConfigRespBody> apCallBack,
                               BaseSystemConfig eapConfig) {
        if (CollectionUtils.isEmpty(eapSet)) {
            return;
        }
        apSetMsgService.sendCloneableToSites(EapSettingType.ECB_SYSTEM, eapConfig, false, apCallBack, true, eapSet);
    }
}
