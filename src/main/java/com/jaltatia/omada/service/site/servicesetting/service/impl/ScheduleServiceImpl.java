/*
 * Keeps the site's reboot and PoE schedules, the global auto-backup schedule, the DST jobs and
 * each site's three hotspot traffic jobs in step with the task manager. Every change to stored
 * schedules is saved through a repository, then the matching task is cancelled by id and started
 * again, so a task id always equals its schedule id. Site write paths run inside siteWriteLocked,
 * so changes to one site's schedules are serialised. DST jobs and hotspot jobs are never stored;
 * they live only in ScheduleCache or in the task manager and are rebuilt on restart. Time zone
 * changes refresh DST data first, then requeue every affected schedule.
 */
package com.jaltatia.omada.service.site.servicesetting.service.impl;

import com.jaltatia.omada.common.constant.ScheduleType;
import com.jaltatia.omada.common.constant.WeekEnum;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseSiteScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.HotspotTrafficSchedulePO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteScheduleRepository;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.manager.cache.dst.DstGlobalSchedulePO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.cache.dst.DstSiteSchedulePO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.dst.DstService;
import com.jaltatia.omada.service.schedule.ScheduleJobFactory;
import com.jaltatia.omada.service.schedule.ScheduleTask;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;
import com.jaltatia.omada.service.schedule.cache.CachedSchedule;
import com.jaltatia.omada.service.schedule.cache.ScheduleCache;
import com.jaltatia.omada.service.schedule.job.PoeScheduleJob;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Inherits siteWriteLocked from LockWrapperService; each locked body returns a Supplier whose
 * get() is called at once, so the work runs inside the lock and its OperationResponse is handed
 * back to the caller.
 */
public class ScheduleServiceImpl extends LockWrapperService implements ScheduleService {
    private static final Logger logger = LoggerFactory.getLogger(ScheduleServiceImpl.class);

    @Autowired
    private RebootScheduleRepository rebootScheduleRepository;

    @Autowired
    private PoeScheduleRepository poeScheduleRepository;

    @Autowired
    private SiteScheduleRepository siteScheduleRepository;

    @Autowired
    private AutoBackupScheduleRepository autoBackupScheduleRepository;

    @Autowired
    private ScheduleRepository scheduleRepository;

    /**
     * These collaborators come in through the setters at the end of the class, not through field
     * injection, so they stay null until those setters run.
     */
    private SiteRepoService siteRepoService;
    private ScheduleTaskManager scheduleTaskManager;
    private EventBusService eventBusService;

    private GeneralSettingRepoService generalSettingRepoService;
    private DstService dstService;

    /**
     * Site key plus suffix forms the task id of each hotspot job, for example site "s1" gives
     * "s1HotspotDailyTrafficTask"; cancelHotspotTrafficTasks relies on building the same ids.
     */
    public static final String hotspotDailyTrafficTaskSuffix = "HotspotDailyTrafficTask";
    public static final String hotspotWeeklyTrafficTaskSuffix = "HotspotWeeklyTrafficTask";
    public static final String hotspotMonthlyTrafficTaskSuffix = "HotspotMonthlyTrafficTask";

    // 时间段的dayType为0时表示每天生效
    private static final int ALL_DAYS = 0;

    /**
     * Rejects a duplicate name, then rejects the ninth reboot schedule of the site, then stamps
     * the zone and cron before saving and starting the task.
     */
    @Override
    public OperationResponse addRebootSchedule(RebootScheduleDO rsdo){
        String site = rsdo.getSite();
        return siteWriteLocked(site, (Supplier<OperationResponse>) ()->{
            OperationResponse response = checkScheduleNameUnique(site, rsdo);
            if(!response.success()){
                return response;
            }
            // With eight stored reboot schedules the count is 8, so 8 >= 8 returns the limit error
            // and nothing is saved.
            if(rebootScheduleRepository.countBySiteAndScheduleType(site, ScheduleType.REBOOT.getValue()) >= 8L){
                return new OperationResponse(ErrorCode.REBOOT_SCH_SIZE_LIMIT);
            }
            // A new schedule takes the site's current time zone. Updates keep the stored one, and
            // only updateSiteTimeZone changes it.
            rsdo.setTimezoneId(siteRepoService.getSite(site).getTimeZone());
            // The cron string is derived from the occurrence on every save, so callers never need
            // to supply it.
            rsdo.setScheduleCron(ScheduleTimeCalculator.toCron(rsdo.getOccurrence()));
            rebootScheduleRepository.save(rsdo);
            // Runs after save so the schedule has its id, which becomes the task id that later
            // cancels use.
            scheduleBaseTask(rsdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * An unknown id gives PARAM_ERROR before any other check; no size limit is applied because the
     * record already counts toward it.
     */
    @Override
    public OperationResponse updateRebootSchedule(RebootScheduleDO rsdo){
        String site = rsdo.getSite();
        return siteWriteLocked(site, (Supplier<OperationResponse>) ()->{
            RebootScheduleDO storedRsdo = rebootScheduleRepository.findById(rsdo.getId()).orElse(null);
            if(storedRsdo == null){
                return OperationResponse.PARAM_ERROR;
            }
            OperationResponse response = checkScheduleNameUnique(site, rsdo);
            if(!response.success()){
                return response;
            }
            // Copies the zone from the stored record, so a zone sent by the caller is ignored.
            rsdo.setTimezoneId(storedRsdo.getTimezoneId());
            rsdo.setScheduleCron(ScheduleTimeCalculator.toCron(rsdo.getOccurrence()));
            rebootScheduleRepository.save(rsdo);
            rescheduleBaseTask(rsdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse deleteRebootSchedule(String site, String rebootScheduleId){
        return siteWriteLocked(site, (Supplier<OperationResponse>) ()->{
            RebootScheduleDO rsdo = rebootScheduleRepository.findById(rebootScheduleId).orElse(null);
            if(rsdo == null){
                return OperationResponse.PARAM_ERROR;
            }
            // The record is deleted before its task is cancelled; cancelTask ignores a null id.
            rebootScheduleRepository.delete(rsdo);
            cancelTask(rsdo.getId());
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Same checks as addRebootSchedule but against the PoE type and limit; no cron is set, because
     * PoE runs are queued by reschedulePoeSchedule instead.
     */
    @Override
    public OperationResponse addPoeSchedule(PoeScheduleDO psdo){
        String site = psdo.getSite();
        return siteWriteLocked(site, (Supplier<OperationResponse>) ()->{
            OperationResponse response = checkScheduleNameUnique(site, psdo);
            if(!response.success()){
                return response;
            }
            if(poeScheduleRepository.countBySiteAndScheduleType(site, ScheduleType.POE.getValue()) >= 8L){
                return new OperationResponse(ErrorCode.POE_SCH_SIZE_LIMIT);
            }
            psdo.setTimezoneId(siteRepoService.getSite(site).getTimeZone());
            poeScheduleRepository.save(psdo);
            // The schedule is saved first, then queued through reschedulePoeSchedule, so the first run
            // reflects whether the window is already open.
            reschedulePoeSchedule(psdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * It sets nextExecuteEnd to true when the site-local time is
     * outside the PoE window and to false when inside. It then cancels any task held under the
     * schedule's id and queues a fresh PoeScheduleJob after the scheduling delay. The flags are
     * set on the passed object and are not saved here.
     */
    @Override
    public void reschedulePoeSchedule(PoeScheduleDO psdo){
        // One delay value is used for both nextExecute and the queued job, so the stored time
        // matches when the job runs.
        final long delay = DateFormatUtil.getScheduleDelay();
        // The current time is taken at the fixed offset of the schedule's own zone, not the
        // server's, before the window check.
        if(!isPoeScheduleDue(psdo, LocalDateTime.now(ZoneOffset.of(TimeZoneConverter.toOffsetId(psdo.getTimezoneId()))))){
            psdo.setNextExecuteEnd(true);
        }else{
            psdo.setNextExecuteEnd(false);
        }
        // For example a delay of 5000 ms and a clock of 1000000 ms gives nextExecute 1005000.
        psdo.setNextExecute(delay + System.currentTimeMillis());
        // A new schedule may have no id yet, so only a filled id triggers a cancel.
        if(!StringUtil.isEmpty(psdo.getId())){
            cancelTask(psdo.getId());
        }
        scheduleTaskManager.runAfterDelay(new PoeScheduleJob(psdo), delay);
    }

    /**
     * Decides whether the given site-local time falls inside today's window of the linked time
     * profile. For example a Monday profile entry of 08:00-18:00 and time Monday 10:30 gives true,
     * while Monday 18:00 gives false because both ends are exclusive. When DST applies at a bound,
     * that bound moves back by the DST offset: with an offset of 3600000 ms the window becomes
     * 07:00-17:00.
     */
    @Override
    public boolean isPoeScheduleDue(PoeScheduleDO psdo, LocalDateTime time){
        String site = psdo.getSite();
        // A missing profile or an empty time list means the schedule is never due.
        ScheduleDO sdo = scheduleRepository.findById(psdo.getScheduleProfileId()).orElse(null);
        if(sdo == null || CollectionUtils.isEmpty(sdo.getTimeList())){
            return false;
        }
        // The weekday value follows java.time, Monday 1 to Sunday 7, and the profile must report
        // that day enabled.
        if(!sdo.isCustomizedDayEnable(time.getDayOfWeek().getValue())){
            return false;
        }
        // Takes the first entry in list order that matches today or is marked for every day, so
        // when both kinds exist the earlier one in the list wins.
        ScheduleTimeDO stdo = sdo.getTimeList()
                .stream()
                .filter(stdo1 ->
                        stdo1.getDayType().equals(time.getDayOfWeek().getValue())
                                || stdo1.getDayType().equals(ALL_DAYS))
                .findFirst().orElse(null);
        if(stdo == null){
            return false;
        }
        // Start and end are both built on today's date, so a window whose end is before its start
        // can never contain the time.
        LocalDateTime windowStart = LocalDateTime.of(time.toLocalDate(), LocalTime.of(stdo.getStartTimeH(), stdo.getStartTimeM()));
        LocalDateTime windowEnd;
        // End hour 24 means the window runs to midnight; it becomes 00:00 of the next day, since
        // LocalTime cannot hold hour 24.
        if(stdo.getEndTimeH() == 24){
            windowEnd = LocalDateTime.of(time.toLocalDate(), LocalTime.of(0,0)).plusDays(1);
        }else{
            windowEnd = LocalDateTime.of(time.toLocalDate(), LocalTime.of(stdo.getEndTimeH(), stdo.getEndTimeM()));
        }
        // DST data comes from the per-site cache that DstService refreshes, so a site whose DST
        // was never refreshed gets no adjustment beyond what that cache holds.
        DstInfo info = DstInfoCacheManager.getDstInfo(site);
        ZoneOffset offset = ZoneOffset.of(TimeZoneConverter.toOffsetId(psdo.getTimezoneId()));
        long windowStartMillis = windowStart.toInstant(offset).toEpochMilli();
        long windowEndMillis = windowEnd.toInstant(offset).toEpochMilli();
        // Each bound is tested on its own instant, so a window that crosses a DST change shifts
        // only one of its ends.
        if (info.needDstOffset(windowStartMillis)) {
            windowStart = windowStart.minus(Duration.ofMillis(info.getOffset()));
        }
        if (info.needDstOffset(windowEndMillis)) {
            windowEnd = windowEnd.minus(Duration.ofMillis(info.getOffset()));
        }
        return time.isAfter(windowStart) && time.isBefore(windowEnd);
    }

    /**
     * Like updateRebootSchedule, the stored zone is kept and the schedule is requeued through the
     * PoE path, which recomputes its open or closed flag.
     */
    @Override
    public OperationResponse updatePoeSchedule(PoeScheduleDO psdo){
        String site = psdo.getSite();
        return siteWriteLocked(site, (Supplier<OperationResponse>) ()->{
            PoeScheduleDO storedPsdo = poeScheduleRepository.findById(psdo.getId()).orElse(null);
            if(storedPsdo == null){
                return OperationResponse.PARAM_ERROR;
            }
            OperationResponse response = checkScheduleNameUnique(site, psdo);
            if(!response.success()){
                return response;
            }
            psdo.setTimezoneId(storedPsdo.getTimezoneId());
            poeScheduleRepository.save(psdo);
            reschedulePoeSchedule(psdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse deletePoeSchedule(String site, String poeScheduleId){
        return siteWriteLocked(site, (Supplier<OperationResponse>) ()->{
            PoeScheduleDO psdo = poeScheduleRepository.findById(poeScheduleId).orElse(null);
            if(psdo == null){
                return OperationResponse.PARAM_ERROR;
            }
            poeScheduleRepository.delete(psdo);
            cancelTask(psdo.getId());
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Searches all sites for reboot schedules that list the MAC; a schedule left with no devices
     * is deleted and its task cancelled, otherwise it is saved and its task restarted.
     */
    @Override
    public void removeDeviceFromRebootSchedules(String deviceMac){
        List<RebootScheduleDO> rebootScheduleList = rebootScheduleRepository.findByDeviceMacsContaining(deviceMac);
        for(RebootScheduleDO rsdo : rebootScheduleList){
            rsdo.getDeviceMacs().remove(deviceMac);
            if(CollectionUtils.isEmpty(rsdo.getDeviceMacs())){
                rebootScheduleRepository.delete(rsdo);
                cancelTask(rsdo.getId());
            }else{
                rebootScheduleRepository.save(rsdo);
                rescheduleBaseTask(rsdo);
            }
        }
    }

    /**
     * Only PoE schedules of the given site are scanned; the MAC is a key of the ports map, and
     * removing the last key deletes the whole schedule.
     */
    @Override
    public void removeDeviceFromPoeSchedules(String site, String deviceMac){
        List<PoeScheduleDO> poeScheduleDOList = poeScheduleRepository.findBySiteAndScheduleType(site, ScheduleType.POE.getValue());
        for(PoeScheduleDO psdo : poeScheduleDOList){
            if(!psdo.getPoePortsMap().containsKey(deviceMac)){
                continue;
            }
            psdo.getPoePortsMap().remove(deviceMac);
            if(CollectionUtils.isEmpty(psdo.getPoePortsMap())){
                poeScheduleRepository.delete(psdo);
                cancelTask(psdo.getId());
            }else{
                poeScheduleRepository.save(psdo);
                rescheduleBaseTask(psdo);
            }
        }
    }

    /**
     * Returns SUCCESS when no PoE schedule refers to this profile id,
     * otherwise SCHEDULE_PROFILE_IN_USE with the referring schedules.
     */
    @Override
    public OperationResponse checkScheduleProfileInUse(ScheduleDO sdo){
        List<PoeScheduleDO> poeScheduleList = poeScheduleRepository.findByScheduleProfileId(sdo.getId());
        if(CollectionUtils.isEmpty(poeScheduleList)){
            return OperationResponse.SUCCESS;
        }else{
            return new OperationResponse(ErrorCode.TIME_RANGE_HAS_BEEN_USED_IN_POESCH, poeScheduleList);
        }
    }

    /**
     * Called after a time profile changes so every PoE schedule using it recomputes whether its
     * window is open; the flags set here are not saved.
     */
    @Override
    public void reschedulePoeSchedulesByProfile(ScheduleDO sdo){
        List<PoeScheduleDO> poeScheduleList = poeScheduleRepository.findByScheduleProfileId(sdo.getId());
        for(PoeScheduleDO psdo : poeScheduleList){
            reschedulePoeSchedule(psdo);
        }
    }

    /**
     * DST data is refreshed and sent for the new zone before any schedule is requeued, because
     * isPoeScheduleDue reads the DST cache. Site-event schedules keep no zone here; they post one
     * restart event each. PoE schedules are saved with the new zone before requeueing because
     * reschedulePoeSchedule reads it from the object.
     */
    @Override
    public void updateSiteTimeZone(String site, String timeZone){
        dstService.refreshDst(timeZone, site);
        dstService.sendDstConfig(site, DstInfoCacheManager.getDstInfo(site));

        List<BaseSiteScheduleDO> siteScheduleList = siteScheduleRepository.findBySiteAndScheduleTypeIn(site, ScheduleType.siteScheduleTypes());
        for(BaseSiteScheduleDO bssdo : siteScheduleList){
            if(Objects.equals(bssdo.getScheduleType(),ScheduleType.SITE_EVENT.getValue())){
                SiteEvent siteEvent = new SiteEvent(SiteEventAction.SCHEDULE_RESTART, site);
                eventBusService.post(EventType.SITE_SCHEDULE, siteEvent);
            }else if(Objects.equals(bssdo.getScheduleType(), ScheduleType.POE.getValue())){
                bssdo.setTimezoneId(timeZone);
                siteScheduleRepository.save(bssdo);
                reschedulePoeSchedule((PoeScheduleDO) bssdo);
            }else{
                bssdo.setTimezoneId(timeZone);
                rescheduleBaseTask(bssdo);
                siteScheduleRepository.save(bssdo);
            }
        }

        // Hotspot jobs are not stored, so they are rebuilt from the new zone rather than from the
        // repository.
        restartHotspotTrafficTasks(site, timeZone);
    }

    /**
     * Re-sends the site's DST config and restarts every site schedule and
     * hotspot task with the stored time zones; it changes no schedule data. PoE schedules here
     * take the plain restart, not the due check.
     */
    @Override
    public OperationResponse restartSiteSchedules(String site) {
        return siteWriteLocked(site, (Supplier<OperationResponse>) () -> {
            // A site key with no stored site ends the call with INVALID_SITE_KEY before any DST or
            // task change.
            SiteDO sdo = this.siteRepository.findByKey(site);
            if (sdo == null) {
                logger.warn("Site {} does not exist.", site);
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            dstService.refreshDst(sdo.getTimeZone(), site);
            dstService.sendDstConfig(site, DstInfoCacheManager.getDstInfo(site));

            List<BaseSiteScheduleDO> siteScheduleList = siteScheduleRepository.findBySiteAndScheduleTypeIn(site, ScheduleType.siteScheduleTypes());
            for(BaseSiteScheduleDO bssdo : siteScheduleList){
                if(Objects.equals(bssdo.getScheduleType(), ScheduleType.SITE_EVENT.getValue())){
                    SiteEvent siteEvent = new SiteEvent(SiteEventAction.SCHEDULE_RESTART, site);
                    eventBusService.post(EventType.SITE_SCHEDULE, siteEvent);
                }else{
                    rescheduleBaseTask(bssdo);
                }
            }

            restartHotspotTrafficTasks(site, sdo.getTimeZone());
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public void restartHotspotTrafficTasks(String site, String timeZone){
        // Without both values no task ids or zone can be built, so the call only logs and returns.
        if(site == null || timeZone == null){
            logger.warn("restart hotspot task failed, site : {}, timeZone : {}", site, timeZone);
            return;
        }
        cancelHotspotTrafficTasks(site);
        startHotspotTrafficTasks(site, timeZone);
    }

    /**
     * Disabled schedules get no task. The factory may return null for a type it cannot build, and
     * then nothing is started.
     */
    @Override
    public void scheduleBaseTask(BaseScheduleDO bsdo){
        if(!bsdo.getStatus()){
            return;
        }
        ScheduleTask task = ScheduleJobFactory.createJob(bsdo);
        if(task != null){
            scheduleTaskManager.startTask(task);
        }
    }

    /**
     * Null ids are ignored so callers can pass the id of a schedule that was never saved.
     */
    @Override
    public void cancelTask(String taskId){
        if(taskId == null){
            return;
        }
        scheduleTaskManager.cancelTask(taskId);
    }

    /**
     * Rebuilds every task from stored state after clearing the task manager, which prevents
     * duplicate tasks. The flag only decides whether DST config is sent to each site; the DST
     * cache is refreshed either way.
     */
    @Override
    public void restartAllTasks(boolean enabled){
        logger.info("restart all customize tasks.");
        scheduleTaskManager.cancelAllTasks();
        // 启动全局dst任务
        GeneralSettingDO gsdo = generalSettingRepoService.getGeneralSetting("generalSetting");
        // A missing general setting or zone skips only the global DST refresh; the rest of the
        // restart still runs.
        if (gsdo == null || StringUtil.isEmpty(gsdo.getTimeZone())) {
            logger.info("GeneralSetting not exist，may be quick setup unfinished. Skip Global Dst Job.");
        } else {
            dstService.refreshDst(gsdo.getTimeZone(), "global");
        }
        // 启动全局定时备份任务
        AutoBackupScheduleDO absdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
        // Boolean.TRUE.equals treats a null status as off.
        if(absdo != null && Boolean.TRUE.equals(absdo.getStatus())){
            scheduleBaseTask(absdo);
        }
        // 启动所有站点热点任务
        List<SiteDO> sdoList = siteRepoService.listAllSites();
        for(SiteDO sdo : sdoList){
            String timeZone = sdo.getTimeZone();
            // Sites with a blank zone get no DST refresh and no hotspot jobs.
            if(StringUtil.isBlank(timeZone)){
                continue;
            }
            dstService.refreshDst(timeZone, sdo.getKey());
            // 仅在enabled为true时下发站点dst配置
            if (enabled) {
                dstService.sendDstConfig(sdo.getKey(), DstInfoCacheManager.getDstInfo(sdo.getKey()));
            }

            ScheduleTask dailyTask = ScheduleJobFactory.createJob(buildHotspotTrafficSchedule(sdo.getKey(), timeZone, TimingTypeEnum.DAILY.getValue()));
            scheduleTaskManager.startTask(dailyTask);

            ScheduleTask weeklyTask = ScheduleJobFactory.createJob(buildHotspotTrafficSchedule(sdo.getKey(), timeZone, TimingTypeEnum.WEEKLY.getValue()));
            scheduleTaskManager.startTask(weeklyTask);

            ScheduleTask monthlyTask = ScheduleJobFactory.createJob(buildHotspotTrafficSchedule(sdo.getKey(), timeZone, TimingTypeEnum.MONTHLY.getValue()));
            scheduleTaskManager.startTask(monthlyTask);
        }

        // 启动所有已开启的站点定时任务
        List<BaseSiteScheduleDO> siteScheduleList = siteScheduleRepository.findByStatus(true);
        for(BaseSiteScheduleDO bssdo :  siteScheduleList){
            if(Objects.equals(bssdo.getScheduleType(), ScheduleType.SITE_EVENT.getValue())){
                SiteEvent siteEvent = new SiteEvent(SiteEventAction.SCHEDULE_RESTART, bssdo.getSite());
                eventBusService.post(EventType.SITE_SCHEDULE, siteEvent);
            }else{
                scheduleBaseTask(bssdo);
            }
        }
    }

    /**
     * Cancel first, then start, so the task manager never holds two tasks under one id; a disabled
     * schedule ends up cancelled only.
     */
    @Override
    public void rescheduleBaseTask(BaseScheduleDO bsdo) {
        this.cancelTask(bsdo.getId());
        this.scheduleBaseTask(bsdo);
    }

    /**
     * There is a single global backup schedule under the fixed id "autoBackupSchedule".
     */
    @Override
    public OperationResponse configureAutoBackup(AutoBackupScheduleDO absdo) {
        if (absdo.getStatus()) {
            // Software controllers write backups to a fixed folder; on other controllers the path
            // is left as given.
            if (OmadacType.isSoftware()) {
                absdo.setPath("/data/autobackup");
            } else {
                logger.debug("hard ware controller");
            }
            absdo.setId("autoBackupSchedule");
            absdo.setScheduleCron(ScheduleTimeCalculator.toCron(absdo.getOccurrence()));
            // The next run is computed from the occurrence in the zone held by the passed object,
            // using the "global" DST key.
            absdo.setNextExecute(ScheduleTimeCalculator.calculateNextExecute("global", absdo.getOccurrence(), absdo.getTimezoneId()));
            autoBackupScheduleRepository.save(absdo);
            rescheduleBaseTask(absdo);
            return OperationResponse.SUCCESS;
        } else {
            // When disabled, only the stored status is switched off and saved; the passed object
            // is not saved. Its status is false, so rescheduleBaseTask cancels the task and starts
            // none.
            absdo.setId("autoBackupSchedule");
            AutoBackupScheduleDO storedAbsdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
            if (storedAbsdo != null) {
                storedAbsdo.setStatus(false);
                autoBackupScheduleRepository.save(storedAbsdo);
            }
            rescheduleBaseTask(absdo);
            return OperationResponse.SUCCESS;
        }
    }

    /**
     * The global DST refresh comes before the backup task restarts in the new zone; with no stored
     * backup schedule only the DST refresh happens.
     */
    @Override
    public void updateGlobalTimeZone(String timeZone) {
        dstService.refreshDst(timeZone, "global");
        AutoBackupScheduleDO absdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
        if (absdo != null) {
            absdo.setTimezoneId(timeZone);
            rescheduleBaseTask(absdo);
            autoBackupScheduleRepository.save(absdo);
        }
    }

    /**
     * 根据scheduleType创建dstTask
     *
     * @param site 站点key或global
     * @param timeZone     时区
     * @param nextExecute  任务开始时间
     */
    @Override
    public void scheduleDstTask(String site, String timeZone, boolean enabled, long nextExecute, DstInfo dstInfo) {
        // The key "global" selects the controller-wide DST job; any other value is treated as a
        // site key.
        if ("global".equals(site)) {
            scheduleGlobalDst(timeZone, enabled, nextExecute, dstInfo);
        } else {
            scheduleSiteDst(site, timeZone, enabled, nextExecute, dstInfo);
        }
    }

    @Override
    public void cancelDstTask(String site) {
        if ("global".equals(site)) {
            cancelGlobalDst();
        } else {
            cancelSiteDst(site);
        }
    }

    /**
     * 创建或更新全局时间表的 dst 配置。
     *
     * 如果已经存在与 ID 为 "global" 的 ScheduleType.GLOBAL_DST 对应的 dst 配置，请将其删除，并取消关联的调度任务。
     * 创建具有指定配置的新 DstGlobalSchedulePO 对象。
     * 创建一个新的 CachedSchedule 对象并将其与 ID 为 “global” 的 ScheduleType.GLOBAL_DST 相关联。
     * 安排基本任务来执行新配置。
     *
     * @param timeZone 时间区
     * @param enabled 时间安排是否启用
     * @param nextExecute 时间安排的下一个执行
     * @param dstInfo 时间安排的 DstInfo
     */
    private void scheduleGlobalDst(String timeZone, boolean enabled, long nextExecute, DstInfo dstInfo) {
        String site = "global";
        CachedSchedule cached = (CachedSchedule) ScheduleCache.getSchedule(site, ScheduleType.GLOBAL_DST);
        if (cached != null) {
            ScheduleCache.removeSchedule(site, ScheduleType.GLOBAL_DST);
            this.scheduleTaskManager.cancelTask(cached.getId());
        }
        DstGlobalSchedulePO po = new DstGlobalSchedulePO();
        // The task id is the key plus "dst", here "globaldst", the same id the cached entry
        // carries for later cancels.
        po.setId(site + "dst");
        po.setTimezoneId(timeZone);
        po.setEnable(enabled);
        po.setNextExecute(nextExecute);
        po.setStatus(true);
        po.setDstInfo(dstInfo);
        po.setScheduleType(ScheduleType.GLOBAL_DST.getValue());
        CachedSchedule newCached = new CachedSchedule(po);
        ScheduleCache.putSchedule(site, ScheduleType.GLOBAL_DST, newCached);
        // The new DST schedule is cached before its task starts, so a later cancel finds it by
        // site and type.
        this.scheduleBaseTask(po);
    }

    /**
     * 创建或更新站点时间表的 dst 配置。
     *
     * 如果已存在与指定站点和 ScheduleType.SITE_DST 对应的 dst 配置，请将其删除，并取消关联的调度任务。
     * 创建具有指定配置的新 DstSiteSchedulePO 对象。
     * 创建一个新的 CachedSchedule 对象并将其与指定站点和 ScheduleType.SITE_DST 相关联。
     * 安排基本任务来执行新配置。
     *
     * @param site 要更新时间表的网站
     * @param timeZone 时间区
     * @param enabled 时间表是否启用
     * @param nextExecute 时间安排的下一个执行
     * @param dstInfo 时间安排的 DstInfo
     */
    private void scheduleSiteDst(String site, String timeZone, boolean enabled, long nextExecute, DstInfo dstInfo) {
        CachedSchedule cached = (CachedSchedule) ScheduleCache.getSchedule(site, ScheduleType.SITE_DST);
        if (cached != null) {
            ScheduleCache.removeSchedule(site, ScheduleType.SITE_DST);
            this.scheduleTaskManager.cancelTask(cached.getId());
        }
        DstSiteSchedulePO po = new DstSiteSchedulePO();
        po.setId(site + "dst");
        po.setSite(site);
        po.setTimezoneId(timeZone);
        po.setEnable(enabled);
        po.setNextExecute(nextExecute);
        po.setStatus(true);
        po.setDstInfo(dstInfo);
        po.setScheduleType(ScheduleType.SITE_DST.getValue());
        CachedSchedule newCached = new CachedSchedule(po);
        ScheduleCache.putSchedule(site, ScheduleType.SITE_DST, newCached);
        // Status is set to true just above, so scheduleBaseTask always goes on to build a task for
        // it.
        this.scheduleBaseTask(po);
    }

    /**
     * 取消全局时间表的 DST（夏令时）任务。
     *
     * 如果不存在与 ID 为 "global" 的 ScheduleType.GLOBAL_DST 对应的 dst 配置，则该方法返回，不执行任何操作。
     * 如果存在这样的 dst 配置，则从缓存中删除它，并取消相关的调度任务。
     */
    private void cancelGlobalDst() {
        CachedSchedule cached = (CachedSchedule) ScheduleCache.getSchedule("global", ScheduleType.GLOBAL_DST);
        if (cached == null) {
            return;
        }
        ScheduleCache.removeSchedule("global", ScheduleType.GLOBAL_DST);
        this.scheduleTaskManager.cancelTask(cached.getId());
    }

    /**
     * 取消指定站点时间表的 dst 任务。
     *
     * 如果指定站点的 ScheduleType.SITE_DST 不存在 dst 配置，则此方法返回，不执行任何操作。
     * 如果存在这样的 dst 配置，则从缓存中删除它，并取消相关的调度任务。
     *
     * @param site 要更新时间表的网站
     */
    private void cancelSiteDst(String site) {
        CachedSchedule cached = (CachedSchedule) ScheduleCache.getSchedule(site, ScheduleType.SITE_DST);
        if (cached == null) {
            return;
        }
        ScheduleCache.removeSchedule(site, ScheduleType.SITE_DST);
        this.scheduleTaskManager.cancelTask(cached.getId());
    }

    /**
     * Starts daily, weekly and monthly jobs with no null check on the factory result.
     */
    @Override
    public void startHotspotTrafficTasks(String site, String timeZone) {
        this.scheduleTaskManager.startTask(ScheduleJobFactory.createJob(buildHotspotTrafficSchedule(site, timeZone, TimingTypeEnum.DAILY.getValue())));
        this.scheduleTaskManager.startTask(ScheduleJobFactory.createJob(buildHotspotTrafficSchedule(site, timeZone, TimingTypeEnum.WEEKLY.getValue())));
        this.scheduleTaskManager.startTask(ScheduleJobFactory.createJob(buildHotspotTrafficSchedule(site, timeZone, TimingTypeEnum.MONTHLY.getValue())));
    }

    /**
     * Cancels by the same ids buildHotspotTrafficSchedule assigns, so it works even if no task
     * exists.
     */
    @Override
    public void cancelHotspotTrafficTasks(String site) {
        scheduleTaskManager.cancelTask(site + hotspotDailyTrafficTaskSuffix);
        scheduleTaskManager.cancelTask(site + hotspotMonthlyTrafficTaskSuffix);
        scheduleTaskManager.cancelTask(site + hotspotWeeklyTrafficTaskSuffix);
    }

    /**
     * Builds an unsaved, enabled schedule for one hotspot job in the given zone: daily at 00:00,
     * weekly at Sunday 00:00, or monthly on day 1 at 00:00.
     */
    private HotspotTrafficSchedulePO buildHotspotTrafficSchedule(String site, String timeZone, int type){
        HotspotTrafficSchedulePO po = new HotspotTrafficSchedulePO();
        po.setSite(site);
        po.setStatus(true);
        po.setTimezoneId(timeZone);
        po.setScheduleType(ScheduleType.HOTSPOT_TRAFFIC.getValue());
        BaseScheduleTimeDO bstdo = new BaseScheduleTimeDO();

        // The case labels are compared with the value passed in, which callers take from
        // TimingTypeEnum.
        switch (type){
            case 1:
            {
                bstdo.setTimingType(TimingTypeEnum.DAILY.getValue());
                bstdo.setHour(0);
                bstdo.setMinute(0);
                po.setId(site + hotspotDailyTrafficTaskSuffix);
                break;
            }
            case 2:
            {
                bstdo.setTimingType(TimingTypeEnum.WEEKLY.getValue());
                bstdo.setHour(0);
                bstdo.setMinute(0);
                bstdo.setDayOfWeek(WeekEnum.SUN.getValue().toString());
                po.setId(site + hotspotWeeklyTrafficTaskSuffix);
                break;
            }
            case 3:
            {
                bstdo.setTimingType(TimingTypeEnum.MONTHLY.getValue());
                bstdo.setHour(0);
                bstdo.setMinute(0);
                bstdo.setDayOfMonth(1);
                po.setId(site + hotspotMonthlyTrafficTaskSuffix);
                break;
            }
            // An unknown type logs a warning and still returns a schedule, but with no id and an
            // empty occurrence.
            default:
                logger.warn("Unsupported hotspot schedule time type found : {}",type);
                break;
        }
        po.setOccurrence(bstdo);
        // The cron is derived from the occurrence built above, so it matches the chosen timing.
        po.setScheduleCron(ScheduleTimeCalculator.toCron(bstdo));
        return po;
    }

    /**
     * The query leaves out the record with the schedule's own id, so an update may keep its
     * current name, while another schedule of the same site and type with that name gives
     * DUPLICATE_SCHEDULER_PROFILE_NAME.
     */
    private OperationResponse checkScheduleNameUnique(String site, BaseSiteScheduleDO bssdo){
        if(siteScheduleRepository.existsBySiteAndScheduleTypeAndNameAndIdNot(site, bssdo.getScheduleType(), bssdo.getName(), bssdo.getId())){
            return new OperationResponse(ErrorCode.DUPLICATE_SCHEDULER_PROFILE_NAME);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * The setters fill the fields that are not autowired, and each must be called before any
     * method that uses its collaborator.
     */
    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setScheduleTaskManager(ScheduleTaskManager scheduleTaskManager) {
        this.scheduleTaskManager = scheduleTaskManager;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setGeneralSettingRepoService(GeneralSettingRepoService generalSettingRepoService) {
        this.generalSettingRepoService = generalSettingRepoService;
    }

    public void setDstService(DstService dstService) {
        this.dstService = dstService;
    }
}
