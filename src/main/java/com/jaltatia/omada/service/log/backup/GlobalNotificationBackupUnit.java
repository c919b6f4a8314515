/*
 * Writes the single global notification setting, stored under the id "globalNotification", into a
 * backup as one section keyed by RestoreKey.GLOBAL_NOTIFICATION. The entity is converted with
 * GlobalNotificationSettingBackupDTO.fromDO before it is written.
 */
package com.jaltatia.omada.service.log.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.service.log.dto.GlobalNotificationSettingBackupDTO;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class GlobalNotificationBackupUnit extends BackupUnit {

    @SuppressWarnings("PMD.FieldNamingConventions")
    private static final Logger log = LoggerFactory.getLogger(GlobalNotificationBackupUnit.class);

    @Autowired
    private GlobalNotificationSettingRepository repository;

    @Override
    public void backup(BackupWriter writer) throws IOException {
        GlobalNotificationSettingDO globalSetting = repository.findById("globalNotification").orElse(null);
        // When no record exists, the method logs a warning and returns without writing a section.
        // The backup then has no global notification section at all rather than an empty one, and
        // no exception reaches the caller.
        if (globalSetting == null) {
            log.warn("Failed to backup GlobalNotificationSetting from DB.");
            return;
        }
        writer.writeSection(RestoreKey.GLOBAL_NOTIFICATION.getKey(), GlobalNotificationSettingBackupDTO.fromDO(globalSetting));
    }
}
