/*
 * Restores one site per backup entry, as the 4.0.0 unit does, but also copies region and daylight
 * saving settings. It reads a SiteBackupDTO and, if the stored site count is below
 * ClientQuota.getMaxSiteCount(), saves it as a SiteDO and sets up its site lock. At or past the
 * limit, a non-primary site is not saved and its key is added to the list under RestoreKey.SITES
 * so later steps can see which sites were left out. A primary site is saved regardless of the
 * count.
 */
package com.jaltatia.omada.service.site.backup.restore;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.service.site.backup.dto.SiteBackupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SiteRestoreUnitV40200 extends RestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(SiteRestoreUnitV40200.class);

    @Autowired
    private SiteRepository siteRepository;

    @Override
    public void restore(BackupReader reader, String[] entrySplit, Map<RestoreKey, Object> collection) throws IOException {
        SiteBackupDTO siteDTO = reader.read(SiteBackupDTO.class);
        long oldSize = siteRepository.count();
        if (siteRepository.count() >= ClientQuota.getMaxSiteCount()) {
            if (!siteDTO.getPrimary()) {
                // The list is created on the first skipped site and shared by later entries of the
                // same restore run through the collection.
                ArrayList<String> overSites = (ArrayList<String>) collection.computeIfAbsent(RestoreKey.SITES, key -> new ArrayList<>());
                overSites.add(siteDTO.getKey());
                collection.put(RestoreKey.SITES, overSites);
                logger.warn("site size {} has reached maximum", oldSize);
                return;
            }
        }
        SiteDO siteDO = toSiteDO(siteDTO);
        siteRepository.save(siteDO);
        // The lock is set up only for sites that were saved, never for skipped ones.
        SiteLockManager.initSiteLock(siteDO.getKey());
    }

    private SiteDO toSiteDO(SiteBackupDTO siteDTO) {
        SiteDO siteDO = new SiteDO();
        siteDO.setKey(siteDTO.getKey());
        siteDO.setName(siteDTO.getName());
        siteDO.setTimeZone(siteDTO.getTimeZone());
        siteDO.setPrimary(siteDTO.getPrimary());
        // This format stores region rather than country, so setRegion is used here.
        siteDO.setRegion(siteDTO.getRegion());
        siteDO.setScenario(siteDTO.getScenario());
        // The backup's daylight saving setting is kept as the site's DST value.
        siteDO.setDst(siteDTO.getDaylightSavingSetting());
        return siteDO;
    }
}
