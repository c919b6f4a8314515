/*
 * Restores sites from an older backup format by rebuilding each SiteOverdue entry as a SiteDO.
 * Default time zone, country and scenario come first from the JVM's default zone and locale. If a
 * primary site already exists, its values are taken instead and it is deleted before importing.
 * Every restored site gets the same time zone, region and scenario; only name, system-default flag
 * and key come from the backup. Each site goes to siteService.importSite with the init data's site
 * setting, so without loaded init data nothing is restored.
 */
package com.jaltatia.omada.service.site.backup.restore;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.SiteOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.common.util.CountryUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.cache.initdata.Data;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.service.site.SiteService;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class SiteRestoreUnitV30100 extends OverdueRestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(SiteRestoreUnitV30100.class);

    private SiteService siteService;

    @Autowired
    private SiteRepository siteRepository;

    @Override
    public void restore(ImmutableMap<String, Object> collection) throws RestoreException {
        // Unchecked cast of the entry stored under the site backup key; the value must be an
        // ImmutableList of SiteOverdue.
        ImmutableList<SiteOverdue> siteOverdues = (ImmutableList<SiteOverdue>) collection.get(BackupKey.KEY_SITE.getValue());
        // Missing or empty list returns before any default is computed or any site is deleted.
        if (CollectionUtils.isEmpty(siteOverdues)) {
            return;
        }

        // 1. get default site information
        String timeZone = TimeZones.normalizeZone(Calendar.getInstance().getTimeZone().getID());   // default site timezone
        // The country name is the default locale's country in English, for example "Germany" for a
        // German locale; when CountryUtil rejects it, "United States" is used.
        String country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);                  // default site country
        if (!CountryUtil.isValidCountry(country)) {
            country = "United States";
        }

        // Fallback scenario used only when no primary site exists to supply one.
        String scenario = "Office";

        // Returns without touching the existing primary site when init data is not loaded.
        final Data initData = InitDataCache.getInitData();
        // Checked before the primary site is deleted, so an early return leaves existing sites as
        // they were.
        if (initData == null) {
            return;
        }

        // 2. take over the existing primary site's values, then delete it
        SiteDO defaultSiteDO = siteRepository.findByPrimary(true);
        if (defaultSiteDO != null) {
            timeZone = defaultSiteDO.getTimeZone();
            country = defaultSiteDO.getRegion();
            scenario = defaultSiteDO.getScenario();
            // Deleting by key removes the old primary so the restored sites can replace it.
            siteRepository.deleteByKey(defaultSiteDO.getKey());
        }

        // 3. restore sites
        for (SiteOverdue siteOverdue : siteOverdues) {
            SiteDO siteDO = new SiteDO(siteOverdue.getName(), siteOverdue.isSystemDefault());
            siteDO.setTimeZone(timeZone);
            siteDO.setRegion(country);
            siteDO.setScenario(scenario);
            // The key comes from getSiteName while the display name comes from getName.
            siteDO.setKey(siteOverdue.getSiteName());

            // set site setting
            siteService.importSite(siteDO, initData.getSiteSetting());
        }
    }

    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }
}
