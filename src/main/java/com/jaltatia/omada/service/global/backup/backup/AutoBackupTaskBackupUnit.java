/*
 * Writes the stored auto backup schedule into a backup stream under the AUTO_BACKUP_SCHEDULE
 * restore key. The record is looked up under the fixed id "autoBackupSchedule". When no such
 * record exists nothing is written, so a backup may lack this entry altogether.
 */
package com.jaltatia.omada.service.global.backup.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AutoBackupTaskBackupUnit extends BackupUnit {

    @Autowired
    private AutoBackupScheduleRepository scheduleRepository;

    @Override
    public void backup(BackupWriter output) throws IOException, BackupException {
        // This is the same fixed id that the restore units in this package read, clear and save
        // under.
        AutoBackupScheduleDO autoBackuptask = scheduleRepository.findById("autoBackupSchedule").orElse(null);
        if (autoBackuptask != null) {
            output.writeEntry(RestoreKey.AUTO_BACKUP_SCHEDULE.getKey(), autoBackuptask);
        }
    }
}
