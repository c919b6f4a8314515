/*
 * Lets the restore process wipe, snapshot and re-create sites. clear deletes every stored site and
 * resets site locks, account locks and the DST info cache. saveSnapshot stores the current site
 * list under RestoreKey.SITES, and restoreSnapshot reads that list back and imports each site.
 * siteService has no @Autowired and is filled through its setter, so it stays null until
 * setSiteService runs.
 */
package com.jaltatia.omada.service.site.backup.restore;

import com.jaltatia.omada.apigateway.api.service.configure.site.AccountLockManager;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.cache.initdata.Data;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.service.site.SiteService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SiteRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private SiteRepository siteRepository;
    private SiteService siteService;

    @Override
    public void clear() {
        siteRepository.deleteAll();
        SiteLockManager.clearAll();
        AccountLockManager.clearLocks();
        DstInfoCacheManager.clearDstInfoCache();
    }

    public void saveSnapshot(Map<RestoreKey, Object> collection) {
        // The snapshot is whatever findAll returns at call time, so it must be taken before clear
        // deletes the sites.
        collection.put(RestoreKey.SITES, siteRepository.findAll());
    }

    public void restoreSnapshot(Map<RestoreKey, Object> collection) {
        // Unchecked cast that expects the List<SiteDO> placed by saveSnapshot; a missing or empty
        // entry restores nothing.
        List<SiteDO> siteDOList = (List<SiteDO>) collection.get(RestoreKey.SITES);
        if (!CollectionUtils.isEmpty(siteDOList)) {
            siteDOList.forEach(sdo -> {
                // Init data is read per site; when it is null that site is skipped without error,
                // so no site is imported at all.
                final Data initData = InitDataCache.getInitData();
                if (initData != null) {
                    // set site setting
                    siteService.importSite(sdo, initData.getSiteSetting());
                }
            });
        }
    }

    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }
}
