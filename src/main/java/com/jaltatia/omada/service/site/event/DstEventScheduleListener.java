/*
 * Re-plans scheduled work when a daylight-saving event arrives. A global event, one not marked as
 * a site event, only reapplies the enabled auto-backup schedule, under the global write lock. A
 * site event, under that site's lock, recomputes reboot crons, restarts hotspot traffic tasks with
 * the event's time zone, then re-plans PoE schedules. With DST on, a PoE start or end that falls
 * within the coming offset of site-local now is run after a random delay with the matching
 * start/end flag; other schedules are rescheduled normally. Repositories are field-injected, the
 * other collaborators come through setters, and setEventBusService must come before register.
 */
package com.jaltatia.omada.service.site.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.ScheduleType;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteScheduleRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.service.dst.event.DstEvent;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;
import com.jaltatia.omada.service.schedule.job.PoeScheduleJob;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  handle dst event.
 */
@KeepClassNameAndSetter
public class DstEventScheduleListener implements EventListener<DstEvent> {
    private static final Logger logger = LoggerFactory.getLogger(DstEventScheduleListener.class);
    @Autowired
    private AutoBackupScheduleRepository autoBackupScheduleRepository;
    @Autowired
    private SiteScheduleRepository siteScheduleRepository;
    @Autowired
    private ScheduleRepository scheduleRepository;
    @Autowired
    private RebootScheduleRepository rebootScheduleRepository;
    @Autowired
    private PoeScheduleRepository poeScheduleRepository;
    private ScheduleTaskManager scheduleTaskManager;
    private ScheduleService scheduleService;
    private EventBusService eventBusService;

    /**
     * register onEvent().
     */
    public void register() {
        eventBusService.register(EventType.DST_EVENT, this);
    }

    @Subscribe
    @Override
    public void onEvent(DstEvent dstEvent) {
        if (!dstEvent.getSiteEvent()) {
            // tryGlobalWriteLock returns null when the lock can't be taken; the event is then
            // logged and dropped, with no retry here.
            Lock globalLock = LockManager.tryGlobalWriteLock();
            if (globalLock == null) {
                logger.error("Failed to handle Global Dst Event.");
                return;
            }
            try {
                applyAutoBackupSchedule();
            } finally {
                globalLock.unlock();
            }
            return;
        }

        String site = dstEvent.getSiteKey();
        // The lock is per site key, so only one site is blocked while its schedules are rebuilt;
        // on failure the site event is logged and dropped.
        Lock siteLock = SiteLockManager.tryLock(site);
        if (siteLock == null) {
            logger.error("Failed to handle Site {} Dst Event.", site);
            return;
        }
        try {
            // Reboot crons, hotspot tasks and PoE schedules are handled in this order inside the
            // lock, which the finally block always releases.
            rescheduleRebootSchedules(site);
            updateSiteTimeZone(site, dstEvent.getTimeZoneId());
            reschedulePoeSchedules(site, dstEvent);
        } finally {
            siteLock.unlock();
        }
    }

    private void applyAutoBackupSchedule() {
        // The auto-backup schedule is a single record under a fixed id; a missing record, or a
        // status that is false or null, leaves the backup untouched.
        AutoBackupScheduleDO autoBackupSchedule = autoBackupScheduleRepository.findById("autoBackupSchedule")
                .orElse(null);
        if (autoBackupSchedule == null || !Boolean.TRUE.equals(autoBackupSchedule.getStatus())) {
            return;
        }

        scheduleService.configureAutoBackup(autoBackupSchedule);
    }

    private void rescheduleRebootSchedules(String site) {
        List<RebootScheduleDO> rebootSchedules = rebootScheduleRepository.findBySiteAndScheduleType(
                site, ScheduleType.REBOOT.getValue());
        if (CollectionUtils.isEmpty(rebootSchedules)) {
            return;
        }

        rebootSchedules.forEach(rebootSchedule -> {
            // The cron is rebuilt from the stored occurrence before rescheduling, so the
            // rescheduled task sees the recomputed value; all records are saved together
            // afterwards.
            rebootSchedule.setScheduleCron(ScheduleTimeCalculator.toCron(rebootSchedule.getOccurrence()));
            scheduleService.rescheduleBaseTask(rebootSchedule);
        });
        rebootScheduleRepository.saveAll(rebootSchedules);
    }

    private void updateSiteTimeZone(String site, String timezone) {
        // Only restarts the site's hotspot traffic tasks with the given time zone id; nothing else
        // about the site is written here.
        scheduleService.restartHotspotTrafficTasks(site, timezone);
    }

    private void reschedulePoeSchedules(String site, DstEvent dstEvent) {
        List<PoeScheduleDO> poeSchedules = poeScheduleRepository.findBySiteAndScheduleType(
                site, ScheduleType.POE.getValue());
        if (CollectionUtils.isEmpty(poeSchedules)) {
            return;
        }

        // With DST off, every PoE schedule is rescheduled directly, skipping the boundary check
        // below.
        if (!dstEvent.getDstInfo().getStatus()) {
            poeSchedules.forEach(poeSchedule -> scheduleService.reschedulePoeSchedule(poeSchedule));
            return;
        }

        // The offset is read as milliseconds, as Duration.ofMillis below shows.
        long dstOffset = dstEvent.getDstInfo().getOffset();
        // Site-local now and one epoch-millisecond reading are taken once, so every schedule in
        // the loop is judged against the same instant.
        LocalDateTime siteDateTime = LocalDateTime.now(ZoneOffset.of(
                TimeZoneConverter.toUtcOffset(dstEvent.getTimeZoneId())));
        long currentTime = System.currentTimeMillis();
        for (PoeScheduleDO poeSchedule : poeSchedules) {
            reschedulePoeSchedule(poeSchedule, siteDateTime, currentTime, dstOffset);
        }
    }

    private void reschedulePoeSchedule(PoeScheduleDO poeSchedule,
                                       LocalDateTime siteDateTime,
                                       long currentTime,
                                       long dstOffset) {
        // ISO day of week, 1 for Monday to 7 for Sunday; a time entry with day type 0 applies to
        // any day.
        int currentDayType = siteDateTime.getDayOfWeek().getValue();
        int anyDayType = 0;
        ScheduleDO scheduleProfile = scheduleRepository.findById(poeSchedule.getScheduleProfileId()).orElse(null);
        // A missing profile or an empty time list leaves the schedule unchanged.
        if (scheduleProfile == null || CollectionUtils.isEmpty(scheduleProfile.getTimeList())) {
            return;
        }

        // If today is not enabled in the profile, the schedule is left as is.
        if (!scheduleProfile.isCustomizedDayEnable(currentDayType)) {
            return;
        }

        // Only the first entry matching today or any day is used; later matches are ignored.
        ScheduleTimeDO scheduleTime = scheduleProfile.getTimeList().stream()
                .filter(timeDO -> timeDO.getDayType().equals(currentDayType) || timeDO.getDayType().equals(anyDayType))
                .findFirst().orElse(null);
        if (scheduleTime == null) {
            return;
        }

        LocalDateTime startTime = LocalDateTime.of(siteDateTime.toLocalDate(),
                LocalTime.of(scheduleTime.getStartTimeH(), scheduleTime.getStartTimeM()));
        LocalDateTime endTime = null;
        // An end hour of 24 means the end of the day and becomes midnight of the next date, since
        // LocalTime can't hold 24:00.
        if (scheduleTime.getEndTimeH() == 24) {
            endTime = LocalDateTime.of(siteDateTime.toLocalDate(),
                    LocalTime.of(0, 0)).plusDays(1);
        } else {
            endTime = LocalDateTime.of(siteDateTime.toLocalDate(),
                    LocalTime.of(scheduleTime.getEndTimeH(), scheduleTime.getEndTimeM()));
        }

        // A boundary counts as changed when it lies strictly between now and now plus the offset.
        // Example: now 01:30, offset 3,600,000 ms, start 02:00: 02:00 is after 01:30 and 01:00 is
        // before it, so true; a start of 03:00 gives 02:00, not before 01:30, so false.
        boolean isBeginTimeChange = startTime.isAfter(siteDateTime) && startTime.minus(Duration.ofMillis(dstOffset))
                .isBefore(siteDateTime);
        boolean isEndTimeChange = endTime.isAfter(siteDateTime) && endTime.minus(Duration.ofMillis(dstOffset))
                .isBefore(siteDateTime);

        // The same random delay sets both the run delay and the stored next execution, so
        // nextExecute equals currentTime plus that delay.
        long random = DateFormatUtil.randomDelay();
        long nextTime = currentTime + random;

        // if POE begin end time both changes, just execute the job
        if (isBeginTimeChange && isEndTimeChange) {
            scheduleExecution(poeSchedule, Boolean.TRUE, random, nextTime);
        } else if (isBeginTimeChange) {
            // if only begin time changes, the nextTime is end time, so nextExecuteEnd should set as false
            scheduleExecution(poeSchedule, Boolean.FALSE, random, nextTime);
        } else if (isEndTimeChange) {
            // if only end time changes, the nextTime is will be begin time, so nextExecuteEnd should set as true
            scheduleExecution(poeSchedule, Boolean.TRUE, random, nextTime);
        } else {
            // if none of time changes, reschedule the next execution
            scheduleService.rescheduleBaseTask(poeSchedule);
        }
    }

    /**
     * Sets the schedule's next-run fields, then cancels the task held under the schedule's id
     * before queuing a one-shot PoeScheduleJob after the delay; the job is built after the fields
     * are set, so it gets the new flag and time.
     */
    private void scheduleExecution(PoeScheduleDO poeSchedule, Boolean isEnd, long random, long nextTime) {
        poeSchedule.setNextExecuteEnd(isEnd);
        poeSchedule.setNextExecute(nextTime);
        scheduleTaskManager.cancelTask(poeSchedule.getId());
        scheduleTaskManager.runAfterDelay(new PoeScheduleJob(poeSchedule), random);
    }

    public void setScheduleTaskManager(ScheduleTaskManager scheduleTaskManager) {
        this.scheduleTaskManager = scheduleTaskManager;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }
}
