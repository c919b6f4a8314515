/*
 * Keeps device account credentials across a restore of site settings. clear deletes all stored
 * site settings and clears LogSettingCache. saveSnapshot records, for each existing site, only its
 * "deviceAccount" setting wrapped in a SiteSettingBackupDTO under RestoreKey.SITE_SETTINGS.
 * restoreSnapshot later writes the saved username and password onto the "deviceAccount" setting of
 * the matching site. Both directions look the setting up by the key "deviceAccount", the site key
 * and DeviceAccountSettingDO. Because restore only updates an entry that already exists, the
 * settings must be re-created between clear and restoreSnapshot for any credential to be put back.
 */
package com.jaltatia.omada.service.site.backup.restore;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.site.backup.dto.DeviceAccountBackupDTO;
import com.jaltatia.omada.service.site.backup.dto.SiteSettingBackupDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SiteSettingRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private SiteSettingRepository siteSettingRepository;

    @Autowired
    private SiteRepository siteRepository;

    @Override
    public void clear() {
        siteSettingRepository.deleteAll();
        LogSettingCache.clearAll();
    }

    public void saveSnapshot(Map<RestoreKey, Object> collection) {
        List<SiteSettingBackupDTO> siteSettingBackupDTOS = new ArrayList<>();
        List<SiteDO> siteDOList = siteRepository.findAll();
        // Variables are reused across iterations; a fresh DTO is created each pass, so list
        // entries do not share state.
        SiteSettingBackupDTO siteSettingBackupDTO;
        DeviceAccountBackupDTO deviceAccount;
        for (SiteDO siteDO : siteDOList) {
            siteSettingBackupDTO = new SiteSettingBackupDTO();
            // Only the device account setting is captured; all other fields of
            // SiteSettingBackupDTO stay null in the snapshot.
            deviceAccount = DeviceAccountBackupDTO.fromDO(siteSettingRepository.findByKeyAndSiteAndEntryClass(
                    "deviceAccount", siteDO.getKey(), DeviceAccountSettingDO.class));
            siteSettingBackupDTO.setDeviceAccount(deviceAccount);
            siteSettingBackupDTOS.add(siteSettingBackupDTO);
        }
        // One entry per site, in the order findAll returns them; with no sites an empty list is
        // stored.
        collection.put(RestoreKey.SITE_SETTINGS, siteSettingBackupDTOS);
    }

    @SuppressWarnings("unchecked")
    public void restoreSnapshot(Map<RestoreKey, Object> collection) {
        List<SiteSettingBackupDTO> siteSettingBackupDTOS = (List<SiteSettingBackupDTO>) collection.get(RestoreKey.SITE_SETTINGS);
        if (CollectionUtils.isEmpty(siteSettingBackupDTOS)) {
            return;
        }
        siteSettingBackupDTOS.forEach(siteSettingBackupDTO -> {
            // Entries with no device account are skipped rather than failing.
            if (siteSettingBackupDTO.getDeviceAccount() == null) {
                return;
            }
            DeviceAccountSettingDO deviceAccountSettingDO = (DeviceAccountSettingDO) siteSettingRepository.findByKeyAndSiteAndEntryClass(
                    "deviceAccount", siteSettingBackupDTO.getDeviceAccount().getSite(), DeviceAccountSettingDO.class);
            // A site with no current device account setting is skipped; no new setting is created
            // for it.
            if (deviceAccountSettingDO == null) {
                return;
            }
            // Only username and password are copied back; other fields of the current setting keep
            // their present values.
            deviceAccountSettingDO.setUsername(siteSettingBackupDTO.getDeviceAccount().getUsername());
            deviceAccountSettingDO.setPassword(siteSettingBackupDTO.getDeviceAccount().getPassword());
            siteSettingRepository.save(deviceAccountSettingDO);
        });
    }
}
