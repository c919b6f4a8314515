/*
 * Turns PoE power off or on for listed ports on a site's switches at the planned time, then starts
 * a new job for the same schedule. run checks that the firing is within five minutes of the base
 * class's next execute time. If it is not, run only starts a new job. Otherwise it waits out any
 * early gap and applies the off or on action chosen by nextExecuteEnd. Each action sends config to
 * every switch asynchronously, waits up to 30 seconds for replies, and logs and reports successes
 * and failures apart. It then stores the new PoE state on ports of switches that answered with
 * error code 0.
 */
package com.jaltatia.omada.service.schedule.job;

import com.jaltatia.omada.common.constant.LimitConstants;
import com.jaltatia.omada.common.constant.ScheduleType;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.TimedTaskDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.osw.OswSystemConfig;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.PoeConfigBuilder;
import com.jaltatia.omada.device.monitor.manage.message.listener.MultiDevicesRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.manager.support.ScheduleConflictChecker;
import com.jaltatia.omada.service.schedule.ScheduleJobBase;
import com.jaltatia.omada.service.schedule.ScheduleJobFactory;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class PoeScheduleJob extends ScheduleJobBase {

    private static final Logger logger = LoggerFactory.getLogger(PoeScheduleJob.class);
    /**
     * How long awaitResponses waits for switch replies: 30000 ms.
     */
    private static final Long responseTimeoutMillis = 30000L;
    /**
     * Largest allowed gap, early or late, between the planned time and the actual firing: 300000
     * ms.
     */
    private static final Long expiryToleranceMillis = 300000L;

    private OswPortRepository oswPortRepository;
    private ScheduleRepository scheduleRepository;
    private OswSetMsgService oswSetMsgService;
    private ScheduleTaskManager scheduleTaskManager;
    private UploadDataHandler uploadDataHandler;
	private PoeScheduleRepository poeScheduleRepository;
    private ScheduleService scheduleService;
    public PoeScheduleJob(BaseScheduleDO bsdo) {
        super(bsdo);
    }

    /**
     * Every collaborator is fetched by type; run and the helpers use them without null checks, so
     * init must come first.
     */
    @Override
    public void init() {
        this.scheduleRepository = SpringContextHolder.getBean(ScheduleRepository.class);
        this.oswSetMsgService = SpringContextHolder.getBean(OswSetMsgService.class);
        this.scheduleTaskManager = SpringContextHolder.getBean(ScheduleTaskManager.class);
        this.oswPortRepository = SpringContextHolder.getBean(OswPortRepository.class);
        this.uploadDataHandler = SpringContextHolder.getBean(UploadDataHandler.class);
        this.poeScheduleRepository = SpringContextHolder.getBean(PoeScheduleRepository.class);
        this.scheduleService = SpringContextHolder.getBean(ScheduleService.class);
    }

    @Override
    public void run() {
        PoeScheduleDO ps = (PoeScheduleDO) getScheduleDO();
        long currentTime = System.currentTimeMillis();

        // This time comes from the base class's getNextExecute, not from the schedule object's own
        // next-execute field that reportTaskResult reports.
        long expectTime = getNextExecute();

        // Example: planned 08:00:00 and fired 08:07:00 gives 420000 ms, which is over the
        // tolerance. Nothing is applied, but a new job is still started from the schedule.
        if (Math.abs(getNextExecute() - currentTime) > expiryToleranceMillis) {
            logger.warn("poeSchedule {} executeTime {}, currentTime {}.",
                    ps.getName(), getNextExecute(), currentTime);
            scheduleTaskManager.startTask(ScheduleJobFactory.createJob(ps));
            return;
        }
        // A firing up to five minutes early sleeps the rest of the gap. If interrupted, the flag
        // is restored and the method returns with neither an apply nor a new job.
        if (currentTime < expectTime) {
            try {
                Thread.sleep(expectTime - currentTime);
            } catch (InterruptedException e) {
                logger.warn("get an exception while wating for poeJob");
                Thread.currentThread().interrupt();
                return;
            }
        }

        // A TRUE nextExecuteEnd turns PoE off; false or null turns it on.
        if (Boolean.TRUE.equals(ps.getNextExecuteEnd())) {
            applyPoeOff(ps);
        } else {
            applyPoeOn(ps);
        }
        // This is reached after either apply returns, including their early returns on failure, so
        // the next job is started even when this firing failed.
        scheduleTaskManager.startTask(ScheduleJobFactory.createJob(ps));
    }

    //apply poe off config to switches, before that, do repeat check, and do notify at end.
    private void applyPoeOff(PoeScheduleDO ps) {
        String site = ps.getSite();
        Map<String, Set<Integer>> poePortsInSite = ps.getPoePortsMap();
        MultiDevicesRespListener listener;
        boolean hasCmdSent = false;
        Map<String, Set<Integer>> portsToSend = new HashMap<>();
        // The site write lock is only tried, never waited for. If it is busy, the whole schedule
        // is logged and reported as failed, counting all its ports and switches.
        Lock lock = SiteLockManager.tryWriteLock(site);
        if (lock == null) {
            logger.warn("Failed to get Lock. poeSchedule :{}", ps);
            OmadaLogger.log(site, LogEnum.POE_SC_FL, ps.getName(), countPorts(poePortsInSite), String.valueOf(poePortsInSite.size()));
            reportTaskResult(ps, poePortsInSite, LogEnum.POE_SC_FL);
            return;
        }
        try {
            // A site with devices configuring or upgrading is also failed as a whole; this return
            // still passes through the finally block that unlocks.
            if (!DeviceQueries.isSiteIdle(site)) {
                logger.warn("Ap in site {} in Configuring or Upgrading.", site);
                OmadaLogger.log(site, LogEnum.POE_SC_FL, ps.getName(), countPorts(poePortsInSite), String.valueOf(poePortsInSite.size()));
                reportTaskResult(ps, poePortsInSite, LogEnum.POE_SC_FL);
                return;
            }
            // The site's PoE schedules are loaded once and shared by the conflict filter for every
            // switch.
            List<PoeScheduleDO> poeSchedules = poeScheduleRepository.findBySiteAndScheduleType(site, ScheduleType.POE.getValue());
            for (Map.Entry<String, Set<Integer>> entry : poePortsInSite.entrySet()) {
                Set<Integer> portsBySwitch = filterConflictedPorts(poeSchedules, entry.getKey(), entry.getValue(), ps.getScheduleProfileId(), ps.getName());
                // A switch whose ports were all filtered out gets no command and no entry in
                // portsToSend.
                if (CollectionUtils.isEmpty(portsBySwitch)) {
                    logger.debug("empty ports , schedule :{}", ps);
                    continue;
                }
                portsToSend.put(entry.getKey(), portsBySwitch);
            }
            // Sized to one reply per switch that is sent a command.
            listener = new MultiDevicesRespListener(portsToSend.size());
            for (Map.Entry<String, Set<Integer>> entry : portsToSend.entrySet()) {
                OswSystemConfig poeConfig = PoeConfigBuilder.buildPoeConfig(false, entry.getValue());
                oswSetMsgService.sendConfigAsync(OswSettingType.SYSTEM, poeConfig, entry.getKey(), listener);
                hasCmdSent = true;
            }
        } finally {
            // The lock covers filtering and sending but is released before the 30-second wait for
            // replies.
            lock.unlock();
        }

        // When every port was filtered out, nothing is logged, reported or stored.
        if (!hasCmdSent) {
            logger.debug("no ports off cmd send to switch, poeSchdule: {}", ps);
            return;
        }

        // Results are measured against portsToSend, so filtered-out ports count neither as success
        // nor as failure.
        Map<String, OswConfigRespBody> responses = listener.awaitResponses(responseTimeoutMillis);
        logPortResults(responses, site, ps, portsToSend);
        updatePoeState(responses, poePortsInSite, LimitConstants.POE_OFF);
        return;
    }

    /**
     * Drops, in place through the iterator, each port that another PoE schedule also lists for
     * this switch MAC. A port is dropped if that schedule's time profile conflicts with this
     * one's. It is also dropped if the profiles do not conflict but isPoeScheduleDue reports that
     * schedule due now. The same set object is returned.
     */
    private Set<Integer> filterConflictedPorts(List<PoeScheduleDO> poeSchedules, String mac, Set<Integer> ports, String scheduleId, String currentPoeScheduleName) {
        Set<Integer> _ports = ports;
        ScheduleDO tarSchedule = scheduleRepository.findById(scheduleId).orElse(null);
        // Without this schedule's own profile, no conflict check is possible, so every port is
        // kept and will be switched off.
        if (tarSchedule == null) {
            logger.warn("filterConflictedPorts:can not find tarSchedule with scheduleId {}.", scheduleId);
            return _ports;
        }
        Iterator<Integer> it = _ports.iterator();
        while (it.hasNext()) {
            Integer port = it.next();
            for (PoeScheduleDO poeSchedule : poeSchedules) {
                // The running schedule is recognised by name, not by id, and is skipped.
                if (Objects.equals(poeSchedule.getName(), currentPoeScheduleName)) {
                    continue;
                }
                Map<String, Set<Integer>> poePortsMap = poeSchedule.getPoePortsMap();
                if (poePortsMap.get(mac) != null && poePortsMap.get(mac).contains(port)) {
                    ScheduleDO orgSchedule = scheduleRepository.findById(poeSchedule.getScheduleProfileId()).orElse(null);
                    // A missing profile on another schedule only skips that schedule; other
                    // schedules can still drop the port.
                    if (orgSchedule == null) {
                        logger.warn("filterConflictedPorts:can not find orgSchedule with scheduleId {}.", poeSchedule.getScheduleProfileId());
                        continue;
                    }
                    if (ScheduleConflictChecker.isScheduleConflicted(tarSchedule, orgSchedule)) {
                        it.remove();
                        // Once one schedule drops the port, the break moves on to the next port,
                        // so it.remove runs at most once per port.
                        break;
                    } else {
                        // The current time is taken at the other schedule's own time-zone offset,
                        // so its due check uses that schedule's clock.
                        LocalDateTime startTime = LocalDateTime.now(ZoneOffset.of(TimeZoneConverter.toOffsetId(poeSchedule.getTimezoneId())));
                        if (scheduleService.isPoeScheduleDue(poeSchedule, startTime)) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
        return _ports;
    }

    //apply poe on config to switches, and do notify at end.
    private void applyPoeOn(PoeScheduleDO ps) {
        String site = ps.getSite();
        Map<String, Set<Integer>> poePortsInSite = ps.getPoePortsMap();
        boolean hasCmdSent = false;
        // Unlike the off path, there is no site lock, idle check or conflict filter. The listener
        // expects one reply for each switch in the schedule's map.
        MultiDevicesRespListener listener = new MultiDevicesRespListener(poePortsInSite.size());
        for (Map.Entry<String, Set<Integer>> entry : poePortsInSite.entrySet()) {
            OswSystemConfig poeConfig = PoeConfigBuilder.buildPoeConfig(true, entry.getValue());
            oswSetMsgService.sendConfigAsync(OswSettingType.SYSTEM, poeConfig, entry.getKey(), listener);
            logger.debug("poe off config  :{}, poeSchedule :{}", poeConfig, ps);
            hasCmdSent = true;
        }
        // hasCmdSent is false only when the schedule's port map is empty.
        if (!hasCmdSent) {
            logger.debug("no ports on cmd send to switch, poeSchdule: {}", ps);
            return;
        }

        Map<String, OswConfigRespBody> responses = listener.awaitResponses(responseTimeoutMillis);
        // The three-argument overload measures results against every port in the schedule's map.
        logPortResults(responses, site, ps);
        updatePoeState(responses, poePortsInSite, LimitConstants.POE_ON);
        return;
    }

    private void logPortResults(Map<String, OswConfigRespBody> responses, String site, PoeScheduleDO ps) {
        logPortResults(responses, site, ps, ps.getPoePortsMap());
    }

    /**
     * Splits the target switches into those whose reply has errcode 0 and the rest. A null or
     * missing reply counts as failure. Each non-empty group is logged and reported. Example:
     * targets A{1,2} and B{3}, where A answers 0 and B times out, give success "2" ports on 1
     * switch and failure "1" port on 1 switch.
     */
    private void logPortResults(Map<String, OswConfigRespBody> responses, String site, PoeScheduleDO ps, Map<String, Set<Integer>> targetPorts) {
        // Copied so that removing succeeded switches below leaves the given map intact.
        Map<String, Set<Integer>> poePorts = new HashMap<>(targetPorts);
        Map<String, Set<Integer>> successPortsBySwitchMap = new HashMap<>(poePorts.size());
        for (Map.Entry<String, OswConfigRespBody> entry : responses.entrySet()) {
            String mac = entry.getKey();
            OswConfigRespBody res = entry.getValue();
            if (res != null && Objects.equals(0, res.getErrcode())) {
                successPortsBySwitchMap.put(mac, poePorts.get(mac));
            }
        }
        if (!CollectionUtils.isEmpty(successPortsBySwitchMap)) {
            OmadaLogger.log(site, LogEnum.POE_SC_OK, ps.getName(), countPorts(successPortsBySwitchMap), String.valueOf(successPortsBySwitchMap.size()));
            reportTaskResult(ps, successPortsBySwitchMap, LogEnum.POE_SC_OK);
        }
        // Removing the succeeded switches leaves only the failed ones in poePorts.
        for (String mac : successPortsBySwitchMap.keySet()) {
            poePorts.remove(mac);
        }
        if (!CollectionUtils.isEmpty(poePorts)) {
            OmadaLogger.log(site, LogEnum.POE_SC_FL, ps.getName(), countPorts(poePorts), String.valueOf(poePorts.size()));
            reportTaskResult(ps, poePorts, LogEnum.POE_SC_FL);
        }
    }

    /**
     * Builds a "poeTask" event stamped with the current time, with site, schedule type, the
     * schedule's next execute time and a summary text. Only POE_SC_OK reads as "[Succeeded]"; any
     * other value reads as "[Failed]". Example: 5 ports on 2 switches gives "[Succeeded] PoE
     * schedule X executed on 5 ports of 2 switches."
     */
    private void reportTaskResult(PoeScheduleDO ps, Map<String, Set<Integer>> ports, LogEnum le) {
        EventDataDTO eventData = new EventDataDTO();
        eventData.setEid("poeTask");
        eventData.setCt(System.currentTimeMillis());
        TimedTaskDTO logMsg = new TimedTaskDTO();
        logMsg.setSite(ps.getSite());
        logMsg.setType(ps.getScheduleType());
        logMsg.setTime(ps.getNextExecute());
        logMsg.setResult(String.format(Locale.ROOT, "%s PoE schedule %s executed on %s ports of %d switches.",
                LogEnum.POE_SC_OK.equals(le) ? "[Succeeded]" : "[Failed]", ps.getName(), countPorts(ports), ports.size()));
        eventData.setEp(logMsg);
        uploadDataHandler.addEvent(eventData);
    }

    /**
     * For each switch whose reply has errcode 0, loads that switch's records for its scheduled
     * ports and sets poeState on them. Switches that failed or did not answer keep their stored
     * state.
     */
    private void updatePoeState(Map<String, OswConfigRespBody> responses, Map<String, Set<Integer>> poePorts, int poeState) {
        for (Map.Entry<String, OswConfigRespBody> entry : responses.entrySet()) {
            String mac = entry.getKey();
            BaseConfigRespBody res = entry.getValue();
            if (res != null && Objects.equals(0, res.getErrcode())) {
                // Unlike the site lock in applyPoeOff, this per-device lock is waited for, not
                // just tried.
                Lock lock = DeviceLockManager.getLock(mac);
                lock.lock();
                try {
                    List<OswPortDO> oswPortDOs = oswPortRepository.findBySwitchMacAndPortIn(mac, poePorts.get(mac));
                    for (OswPortDO port : oswPortDOs) {
                        // Ports without profile override enabled keep their PoE value but are
                        // still passed to saveAll.
                        if (!port.getProfileOverrideEnable()) {
                            continue;
                        }
                        port.setPoe(poeState);
                    }
                    oswPortRepository.saveAll(oswPortDOs);
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Adds up the set sizes across all switches and returns the total as a string for log and
     * report text. For example, {A:{1,2}, B:{3}} gives "3", and an empty map gives "0".
     */
    private String countPorts(Map<String, Set<Integer>> ports) {
        Integer portsTotal = 0;
        for (Map.Entry<String, Set<Integer>> entry : ports.entrySet()) {
            portsTotal = portsTotal + entry.getValue().size();
        }
        return portsTotal.toString();
    }

}
