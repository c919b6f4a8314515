/*
 * Restores the auto backup schedule from a current-format backup by reading one schedule record,
 * adjusting it for this controller and saving it. An enabled record either gets the fixed backup
 * path and a started job, or, when auto backup is unsupported here, is switched off and its path
 * cleared. The map entry under AUTO_BACKUP_SCHEDULE is a Boolean that is true only when an enabled
 * task was switched off; a disabled or started task yields false. The task manager must be set
 * through the setter before an enabled task is restored on a supported controller.
 */
package com.jaltatia.omada.service.global.backup.backup;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.service.schedule.ScheduleJobFactory;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AutoBackupTaskRestoreUnitV40000 extends RestoreUnit {
    private final static Logger LOGGER = LoggerFactory.getLogger(AutoBackupTaskRestoreUnitV40000.class);

    @Autowired
    private AutoBackupScheduleRepository scheduleRepository;

    private ScheduleTaskManager scheduleTaskManager;

    @Override
    public void restore(BackupReader reader, String[] excludedIds, Map<RestoreKey, Object> restoredData) throws IOException, RestoreException {
        AutoBackupScheduleDO autoBackuptask = (AutoBackupScheduleDO)reader.readEntry(AutoBackupScheduleDO.class);
        if (autoBackuptask != null) {
            if (autoBackuptask.getStatus()) {
                restoredData.put(RestoreKey.AUTO_BACKUP_SCHEDULE, applyScheduleSettings(autoBackuptask));
            } else {
                restoredData.put(RestoreKey.AUTO_BACKUP_SCHEDULE, false);
            }
            // Saved after applyScheduleSettings so that the stored record carries the changed
            // path, status and retention.
            scheduleRepository.save(autoBackuptask);
        }
    }

    /**
     * Returns true when the task had to be disabled, false when it was scheduled.
     */
    private boolean applyScheduleSettings(AutoBackupScheduleDO autoBackuptask) {
        if (OmadacType.isAutoBackupUnsupported()) {
            // Only a retention of 0 is rewritten, to -1; any other value is kept as is.
            if (autoBackuptask.getRetention().equals(0)) {
                autoBackuptask.setRetention(-1);
            }
            autoBackuptask.setPath(null);
            autoBackuptask.setStatus(false);
            return true;
        }
        autoBackuptask.setPath("/data/autobackup");
        scheduleTaskManager.startTask(ScheduleJobFactory.createJob(autoBackuptask));
        return false;
    }

    public void setScheduleTaskManager(ScheduleTaskManager scheduleTaskManager) {
        this.scheduleTaskManager = scheduleTaskManager;
    }
}
