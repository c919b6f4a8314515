/*
 * Supports a restore by snapshotting, clearing and reinstating the single global auto backup
 * schedule record. saveSnapshot copies the current record into the shared map under
 * AUTO_BACKUP_SCHEDULE, and clear deletes the record. restoreSnapshot saves the mapped record
 * back, first restarting its job when its status is on. The task manager comes through the setter
 * rather than injection, so it must be set before restoreSnapshot meets an enabled record.
 */
package com.jaltatia.omada.service.global.backup.backup;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.service.schedule.ScheduleJobFactory;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AutoBackupTaskRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private AutoBackupScheduleRepository scheduleRepository;

    private ScheduleTaskManager scheduleTaskManager;

    @Override
    public void clear() {
        // Deletes by the fixed id, so only the one global schedule record is removed.
        scheduleRepository.deleteById("autoBackupSchedule");
    }

    @Override
    public void restoreSnapshot(Map<RestoreKey, Object> restoredData) {
        AutoBackupScheduleDO autoBackuptask = (AutoBackupScheduleDO) restoredData.get(RestoreKey.AUTO_BACKUP_SCHEDULE);
        if (autoBackuptask != null) {
            // A disabled record is still saved below but gets no running job.
            if (autoBackuptask.getStatus()) {
                scheduleTaskManager.startTask(ScheduleJobFactory.createJob(autoBackuptask));
            }
            scheduleRepository.save(autoBackuptask);
        }
    }

    @Override
    public void saveSnapshot(Map<RestoreKey, Object> restoredData) {
        AutoBackupScheduleDO autoBackuptask = scheduleRepository.findById("autoBackupSchedule").orElse(null);
        if (autoBackuptask != null) {
            restoredData.put(RestoreKey.AUTO_BACKUP_SCHEDULE, autoBackuptask);
        }
    }

    public void setScheduleTaskManager(ScheduleTaskManager scheduleTaskManager) {
        this.scheduleTaskManager = scheduleTaskManager;
    }
}
