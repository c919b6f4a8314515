/*
 * Restores one site per backup entry in a newer format. It reads a SiteBackupDTO and, unless the
 * site quota is reached, saves it as a SiteDO and sets up its site lock. When the stored site
 * count is at or above ClientQuota.getMaxSiteCount(), a non-primary site is skipped and its key is
 * appended to a list under RestoreKey.SITES in the shared collection. A primary site is still
 * saved past the limit.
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
public class SiteRestoreUnitV40000 extends RestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(SiteRestoreUnitV40000.class);

    @Autowired
    private SiteRepository siteRepository;

    @Override
    public void restore(BackupReader reader, String[] entrySplit, Map<RestoreKey, Object> collection) throws IOException {
        SiteBackupDTO siteDTO = reader.read(SiteBackupDTO.class);
        long oldSize = siteRepository.count();
        if (siteRepository.count() >= ClientQuota.getMaxSiteCount()) {
            if (!siteDTO.getPrimary()) {
                // computeIfAbsent creates the list on the first skipped site and later ones append
                // to it; for example with a maximum of 3 and 3 stored sites, each further
                // non-primary site adds its key here.
                ArrayList<String> overSites = (ArrayList<String>) collection.computeIfAbsent(RestoreKey.SITES, key -> new ArrayList<>());
                overSites.add(siteDTO.getKey());
                collection.put(RestoreKey.SITES, overSites);
                logger.warn("site size {} has reached maximum", oldSize);
                return;
            }
        }
        SiteDO siteDO = toSiteDO(siteDTO);
        siteRepository.save(siteDO);
        // The lock is set up only after the save, keyed by the same site key.
        SiteLockManager.initSiteLock(siteDO.getKey());
    }

    private SiteDO toSiteDO(SiteBackupDTO siteDTO) {
        SiteDO siteDO = new SiteDO();
        siteDO.setKey(siteDTO.getKey());
        siteDO.setName(siteDTO.getName());
        siteDO.setTimeZone(siteDTO.getTimeZone());
        siteDO.setPrimary(siteDTO.getPrimary());
        // This format carries country, which is stored with setCountry; region and DST are not
        // set.
        siteDO.setCountry(siteDTO.getCountry());
        siteDO.setScenario(siteDTO.getScenario());
        return siteDO;
    }
}
