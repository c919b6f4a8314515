/*
 * Applies a backup's site-level fields to the site record already stored under the new site id,
 * then sets up that site's lock. The reader entry reads one SiteBackupDTO and delegates to the
 * object entry.
 */
package com.jaltatia.omada.service.site.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.service.site.backup.dto.SiteBackupDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SiteSiteImportUnit implements SiteImportUnit {

    @Autowired
    private SiteRepository siteRepository;

    @Override
    public OperationResponse importSite(Object obj, String newSiteId, Map<String, Map<String, String>> oldIdMap) {
        SiteBackupDTO siteBackupDTO = (SiteBackupDTO) obj;

        // The site must already exist under newSiteId, since the result of findByKey is used
        // without a null check.
        SiteDO siteDO = siteRepository.findByKey(newSiteId);
        siteDO.setRegion(siteBackupDTO.getRegion());
        siteDO.setTimeZone(siteBackupDTO.getTimeZone());
        // Primary is set to false whatever the backup held, so this import never marks the site as
        // primary.
        siteDO.setPrimary(false);
        siteDO.setScenario(siteBackupDTO.getScenario());
        siteDO.setDst(siteBackupDTO.getDaylightSavingSetting());
        this.siteRepository.save(siteDO);


        // The lock is set up only after the updated site has been saved.
        SiteLockManager.initSiteLock(newSiteId);

        return OperationResponse.SUCCESS;
    }

    @Override
	public void importSite(BackupReader reader , String[] ids, String newSiteId,
                  Map<String, Map<String, String>> oldIdMap) throws IOException {
		SiteBackupDTO siteBackupDTO = reader.read(SiteBackupDTO.class);
		importSite(siteBackupDTO,newSiteId,oldIdMap);
	}
}
