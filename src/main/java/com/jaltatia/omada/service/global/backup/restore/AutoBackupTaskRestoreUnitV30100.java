/*
 * Converts a v310 auto backup schedule from an older backup into the current schedule record, then
 * starts its job and saves it. The v310 entry is taken from the restore context. A missing or
 * disabled entry, or a controller without auto backup, ends the restore with nothing saved. The
 * new record's occurrence is copied from the v310 timing, and the time zone is read from the
 * general setting under the global setting lock. The cron expression and the next run time are
 * then derived from both.
 */
package com.jaltatia.omada.service.global.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.AutoBackupScheduleOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.ScheduleTimeOverdue;
import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.service.schedule.ScheduleJobFactory;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class AutoBackupTaskRestoreUnitV30100 extends OverdueRestoreUnit {
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoBackupTaskRestoreUnitV30100.class);

    @Autowired
    private AutoBackupScheduleRepository scheduleRepository;

    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    private ScheduleTaskManager scheduleTaskManager;

    /**
     * Converts an enabled v310 auto backup task into the current schedule format and starts it.
     */
    @Override
    public void restore(ImmutableMap<String, Object> ctx) throws RestoreException {

        AutoBackupScheduleOverdue autoBackupV310 = (AutoBackupScheduleOverdue) ctx.get(BackupKey.SCHEDULE_AUTO_BACKUP.getValue());
        if (null == autoBackupV310) {
            LOGGER.debug("empty autobackup task in v310, not to deal");
            return;
        }
        if (!autoBackupV310.isEnable()) {
            LOGGER.debug("auto backup in omada file not enable.");
            return;
        }

        if (OmadacType.isAutoBackupUnsupported()) {
            LOGGER.info("restore v310 autobackup need reset.");
            return;
        }

        AutoBackupScheduleDO autoBackupV320 = new AutoBackupScheduleDO();
        autoBackupV320.setStatus(true);
        autoBackupV320.setRetention(autoBackupV310.getRetention()); // 直接覆盖
        autoBackupV320.setScheduleType(2);
        autoBackupV320.setMaxNumberOfFile(autoBackupV310.getMaxNoOfFiles());
        autoBackupV320.setId("autoBackupSchedule");

        ScheduleTimeOverdue scheduleTime = autoBackupV310.getScheduleTime();

        BaseScheduleTimeDO occurrence = new BaseScheduleTimeDO();
        Integer timeType = scheduleTime.getTimingType().getValue();
        occurrence.setTimingType(timeType);
        // Only a weekly schedule carries a day of week, which is stored as the toString text of
        // the v310 week index.
        if (timeType.equals(TimingTypeEnum.WEEKLY.getValue())) {
            occurrence.setDayOfWeek(scheduleTime.getIndexOfWeek().toString());
        }
        // 12:00 is the default time and is replaced below when v310 gives a start time: a start of
        // 08:30 gives hour 8 and minute 30, while no start time leaves 12:00.
        occurrence.setHour(12);
        occurrence.setMinute(0);
        // Day of month and month of year are copied whatever the timing type is.
        occurrence.setDayOfMonth(scheduleTime.getDayOfMonth());
        if (scheduleTime.getStartTime() != null) {
            occurrence.setHour(scheduleTime.getStartTime().getHour());
            occurrence.setMinute(scheduleTime.getStartTime().getMinute());
        }
        occurrence.setMonthOfYear(scheduleTime.getMonthOfYear());
        autoBackupV320.setOccurrence(occurrence);

        // The lock covers only the read of the general setting, and the finally block also
        // releases it on the early return.
        final Lock generalSettingLock = LockManager.getGlobalSettingLock();
        generalSettingLock.lock();
        try {
            GeneralSettingDO generalSettingDO = generalSettingRepository.findById("generalSetting").orElse(null);
            // Without a time zone the next run can't be computed, so the whole restore is dropped
            // and no job is started or saved.
            if (generalSettingDO == null || generalSettingDO.getTimeZone() == null) {
                LOGGER.debug("can't get general setting timeZone. give up restore auto backup.");
                return;
            }
            autoBackupV320.setTimezoneId(generalSettingDO.getTimeZone());
        } finally {
            generalSettingLock.unlock();
        }
        // This runs after the time zone is set, because the next execution below is computed from
        // getTimezoneId.
        autoBackupV320.setScheduleCron(ScheduleTimeCalculator.toCron(occurrence));
        autoBackupV320.setNextExecute(ScheduleTimeCalculator.calculateNextExecute("global", occurrence, autoBackupV320.getTimezoneId()));
        autoBackupV320.setPath("/data/autobackup");

        // The job starts before the record is saved, so the task manager must already have been
        // set through the setter.
        scheduleTaskManager.startTask(ScheduleJobFactory.createJob(autoBackupV320));
        scheduleRepository.save(autoBackupV320);
    }

    public void setScheduleTaskManager(ScheduleTaskManager scheduleTaskManager) {
        this.scheduleTaskManager = scheduleTaskManager;
    }
}
