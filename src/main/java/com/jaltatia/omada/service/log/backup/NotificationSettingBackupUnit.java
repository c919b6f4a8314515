/*
 * Supplies per-site notification settings to the backup framework. For a site id it loads the
 * "notifications" entry from the site settings repository and converts it to a
 * NotificationSettingBackupDTO.
 */
package com.jaltatia.omada.service.log.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.log.dto.NotificationSettingBackupDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.BackupUnit;
@KeepClassNameAndSetter
public class NotificationSettingBackupUnit extends BackupUnit<NotificationSettingBackupDTO> {

    @Autowired
    private SiteSettingRepository settingRepository;

    @Override
    protected NotificationSettingBackupDTO createDto(String siteId) {
        NotificationSettingDO notificationSetting = settingRepository.findByKeyAndSiteAndEntryClass("notifications", siteId, NotificationSettingDO.class);
        // Whatever the repository returns is passed straight to fromDO, including null when the
        // site has no such entry.
        return NotificationSettingBackupDTO.fromDO(notificationSetting);
    }

    @Override
    protected Object resolveData(String siteId) throws IOException, BackupException {
        // resolveData returns the DTO from createDto unchanged, so both entry points run the same
        // query for the site.
        return createDto(siteId);
    }
}
