/*
 * Rebuilds a site's notification setting from a backup and stores it under the site key created by
 * the import. Both importSite overloads end in the same path: the backup DTO is merged with the
 * log types in LogTypeCache by buildSetting, then saved through the repository and written into
 * LogSettingCache. The cache write happens after the save, so later log processing for the new
 * site reads the imported alert, event and email flags.
 */
package com.jaltatia.omada.service.log.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogTypeCache;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.log.dto.NotificationBackupDTO;
import com.jaltatia.omada.service.log.dto.NotificationSettingBackupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Imports the notification setting of a site from a backup.
 */
@KeepClassNameAndSetter
public class NotificationSettingSiteImportUnit implements SiteImportUnit {

    @Autowired
    private SiteSettingRepository siteSettingRepository;

    /**
     * Reads one NotificationSettingBackupDTO from the backup stream and hands it to the
     * object-based overload, which does the conversion, save and caching.
     */
    @Override
    public void importSite(BackupReader reader, String[] path, String newSiteKey,
                           Map<String, Map<String, String>> oldNewSiteComponentKeyMap) throws IOException {
        NotificationSettingBackupDTO settingDTO = reader.read(NotificationSettingBackupDTO.class);
        importSite(settingDTO, newSiteKey, oldNewSiteComponentKeyMap);
    }

    /**
     * The data argument must be a NotificationSettingBackupDTO, or the cast throws
     * ClassCastException. The site from the backup is replaced by newSiteKey before saving, so the
     * setting belongs to the new site.
     */
    @Override
    public OperationResponse importSite(Object data, String newSiteKey,
                                        Map<String, Map<String, String>> oldNewSiteComponentKeyMap) {

        NotificationSettingDO settingDO = buildSetting((NotificationSettingBackupDTO) data);
        settingDO.setSite(newSiteKey);

        siteSettingRepository.save(settingDO);

        // Keeps the in-memory setting in step with the stored one, so alert and mail checks for
        // this site use the imported flags right away.
        LogSettingCache.cacheNotificationSetting(newSiteKey, settingDO);

        return OperationResponse.SUCCESS;
    }

    /**
     * The result has one entry for each non-global log type in LogTypeCache. Backup entries whose
     * key is not a known log type are dropped, and known types missing from the backup get the
     * type's default flags. The notifications list must be non-null. If the backup repeats a key,
     * the later entry wins because of the HashMap put.
     */
    public NotificationSettingDO buildSetting(NotificationSettingBackupDTO dto) {
        // data from backup
        Map<String, NotificationBackupDTO> importedNotifications = new HashMap<>();
        dto.getNotifications().forEach(n -> importedNotifications.put(n.getKey(), n));

        // combine the backup data with the default configuration in the log type cache.
        List<NotificationDO> notifications = new ArrayList<>();
        LogTypeCache.getLogTypes().forEach((key, value) -> {
            // For example, a log type whose global flag is TRUE gets no entry here. A null global
            // flag counts as a site type.
            if (Boolean.TRUE.equals(value.getGlobal())) {
                // not part of a site's notification setting.
                return;
            }

            NotificationBackupDTO importedNotification = importedNotifications.get(key);

            NotificationDO newNotification = new NotificationDO();
            newNotification.setKey(key);
            // For example, if the backup holds only key A and the cache knows A and B, then A
            // keeps its backed-up flags and B takes its default alert, event and email values.
            if (importedNotification == null) {
                // this occurred only when import data doesn't has this key, use default value
                newNotification.setAlert(value.getDefaultAlert());
                newNotification.setEvent(value.getDefaultEvent());
                newNotification.setEmail(value.getDefaultEmail());
            } else {
                newNotification.setAlert(importedNotification.getAlert());
                newNotification.setEvent(importedNotification.getEvent());
                newNotification.setEmail(importedNotification.getEmail());
            }

            notifications.add(newNotification);
        });

        NotificationSettingDO setting = new NotificationSettingDO();
        // The setting is stored under the fixed key "notifications". The site copied from the DTO
        // is overwritten by importSite with the new site key.
        setting.setKey("notifications");
        setting.setSite(dto.getSite());
        setting.setNotifications(notifications);
        return setting;
    }
}
