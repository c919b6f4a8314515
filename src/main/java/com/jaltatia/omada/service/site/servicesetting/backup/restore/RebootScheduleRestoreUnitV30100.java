/*
 * Turns reboot schedules from an older backup format into current RebootScheduleDO records and
 * starts a task for each enabled one. restore takes the schedule list stored under the
 * SCHEDULE_REBOOT key. For each old schedule it targets every AP in that schedule's site and
 * converts the old schedule time into a BaseScheduleTimeDO. It then hands the result to
 * saveAndSchedule, which fills in the site, timezone, next run and cron expression, then saves the
 * record. A weekly schedule becomes one saved record for each weekday it lists.
 */
package com.jaltatia.omada.service.site.servicesetting.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.RebootScheduleOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.ScheduleTimeOverdue;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.constant.ScheduleType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.service.schedule.ScheduleJobFactory;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class RebootScheduleRestoreUnitV30100 extends OverdueRestoreUnit {
    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private RebootScheduleRepository rebootScheduleRepository;
    @Autowired
    private ApRepository apRepository;
    /**
     * This field is not autowired. setScheduleTaskManager must set it before restore reaches an
     * enabled schedule.
     */
    private ScheduleTaskManager scheduleTaskManager;

    @Override
    public void restore(ImmutableMap<String, Object> data) throws RestoreException {
        // The cast is unchecked, so the value is assumed to be a list of RebootScheduleOverdue. A
        // missing key gives null, and the empty check below treats that as nothing to restore.
        List<RebootScheduleOverdue> rebootSchedules = (List<RebootScheduleOverdue>) data.get(BackupKey.SCHEDULE_REBOOT.getValue());

        if (CollectionUtils.isEmpty(rebootSchedules)) {
            return;
        }
        // One DO is created for each old schedule and reused for every weekday copy, so fields set
        // once carry over to each saved record.
        RebootScheduleDO rebootScheduleDO;
        for (RebootScheduleOverdue rebootScheduleOverdue : rebootSchedules) {
            rebootScheduleDO = new RebootScheduleDO();
            // Every AP in the schedule's site becomes a target. If the site has no APs, no record
            // is saved for that schedule.
            List<? extends DeviceDO> aps = apRepository.findBySiteAndType(rebootScheduleOverdue.getSite(), DeviceTypeEnum.AP.getType());

            if (CollectionUtils.isEmpty(aps)) {
                continue;
            }

            rebootScheduleDO.setDeviceMacs(aps.stream().map(DeviceDO::getMac).collect(Collectors.toList()));
            rebootScheduleDO.setScheduleType(ScheduleType.REBOOT.getValue());
            rebootScheduleDO.setName(rebootScheduleOverdue.getScheduleName());
            rebootScheduleDO.setStatus(rebootScheduleOverdue.isEnable());
            ScheduleTimeOverdue scheduleTimeOverdue = rebootScheduleOverdue.getScheduleTime();

            BaseScheduleTimeDO scheduleTimeDO = new BaseScheduleTimeDO();
            scheduleTimeDO.setTimingType(scheduleTimeOverdue.getTimingType().getValue());
            // The minute defaults to 0 and the hour comes from the old hour field. A start time,
            // when present, replaces both. For example, hour 3 with no start time gives 03:00,
            // while a start time of 04:30 gives 04:30.
            scheduleTimeDO.setMinute(0);
            scheduleTimeDO.setHour(scheduleTimeOverdue.getHour());
            if (scheduleTimeOverdue.getStartTime() != null) {
                scheduleTimeDO.setMinute(scheduleTimeOverdue.getStartTime().getMinute());
                scheduleTimeDO.setHour(scheduleTimeOverdue.getStartTime().getHour());
            }
            scheduleTimeDO.setDayOfMonth(scheduleTimeOverdue.getDayOfMonth());
            scheduleTimeDO.setMonthOfYear(scheduleTimeOverdue.getMonthOfYear());
            // This site's timezone drives both the next-run calculation and the timezone stored on
            // the record in saveAndSchedule.
            SiteDO siteDO = siteRepository.findByKey(rebootScheduleOverdue.getSite());

            // Weekly schedules are stored as one record per day of the week
            if (TimingTypeEnum.WEEKLY.getValue().equals(scheduleTimeDO.getTimingType())) {
                // For example, weekday indexes 1 and 5 save two records, with dayOfWeek "1" and
                // "5".
                for (Integer indexOfWeek : scheduleTimeOverdue.getIndexesOfWeek()) {
                    scheduleTimeDO.setDayOfWeek(indexOfWeek.toString());
                    // The same DO object goes to every save, so the id is cleared each time so
                    // that every weekday is saved as a new record.
                    rebootScheduleDO.setId(null);
                    saveAndSchedule(rebootScheduleDO, rebootScheduleOverdue, scheduleTimeDO, siteDO);
                }
            } else {
                saveAndSchedule(rebootScheduleDO, rebootScheduleOverdue, scheduleTimeDO, siteDO);
            }
        }
    }

    /**
     * Sets the occurrence, site and timezone, then computes the next run in the site's timezone
     * and the cron expression from the schedule time. It saves the record and starts a job only if
     * the status is true. The job is built from the DO after it is saved, so it carries every
     * value set here.
     */
    private void saveAndSchedule(RebootScheduleDO rebootScheduleDO, RebootScheduleOverdue rebootScheduleOverdue,
                                 BaseScheduleTimeDO scheduleTimeDO, SiteDO siteDO) {
        rebootScheduleDO.setOccurrence(scheduleTimeDO);
        rebootScheduleDO.setSite(rebootScheduleOverdue.getSite());
        rebootScheduleDO.setTimezoneId(siteDO.getTimeZone());
        rebootScheduleDO.setNextExecute(ScheduleTimeCalculator.calculateNextExecute(rebootScheduleDO.getSite(), scheduleTimeDO, siteDO.getTimeZone()));
        rebootScheduleDO.setScheduleCron(ScheduleTimeCalculator.calculateCronExpression(scheduleTimeDO));
        rebootScheduleRepository.save(rebootScheduleDO);
        if (rebootScheduleDO.getStatus()) {
            scheduleTaskManager.startTask(ScheduleJobFactory.createJob(rebootScheduleDO));
        }
    }

    public void setScheduleTaskManager(ScheduleTaskManager taskManager) {
        this.scheduleTaskManager = taskManager;
    }
}
