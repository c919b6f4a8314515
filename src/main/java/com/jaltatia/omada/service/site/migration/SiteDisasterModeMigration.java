/*
 * Compatibility upgrade step that, for each site, moves the country value into region and then
 * makes sure a disaster mode setting exists. The site record is saved through SiteRepository,
 * while the setting is read and written through SiteSettingRepoService. All three beans are looked
 * up by name in init, which must run before upgrade. A null or empty site list ends the step with
 * nothing changed.
 */
package com.jaltatia.omada.service.site.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DisasterModePO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class SiteDisasterModeMigration extends CompatibleBase {
    private SiteRepoService siteRepoService;
    private SiteSettingRepoService siteSettingRepoService;
    private SiteRepository siteRepository;

    public SiteDisasterModeMigration(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        this.siteRepoService = (SiteRepoService) SpringContextHolder.getBean("siteRepoService");
        this.siteSettingRepoService = (SiteSettingRepoService) SpringContextHolder.getBean("siteSettingRepoService");
        this.siteRepository = (SiteRepository) SpringContextHolder.getBean("siteRepository");
    }

    /**
     * Moves each site's country into its region and creates a disabled
     * disaster mode setting where none exists yet.
     */
    @Override
    public void upgrade() {
        List<SiteDO> allSites = siteRepoService.listAllSites();
        if (CollectionUtils.isEmpty(allSites)) {
            return;
        }

        for (SiteDO site : allSites) {
            // Region must be read from country before country is cleared; swapping these two lines
            // would store null in both.
            site.setRegion(site.getCountry());
            site.setCountry(null);
            siteRepository.save(site);

            DisasterModePO disasterModePO = siteSettingRepoService.getDisasterModeSetting(site.getKey());
            // An existing setting, enabled or not, is kept as is, and only a missing one gets a
            // new record.
            if (disasterModePO == null) {
                disasterModePO = new DisasterModePO();
                disasterModePO.setKey("disasterMode");
                disasterModePO.setSite(site.getKey());
                disasterModePO.setStatus(false);
                siteSettingRepoService.saveSetting(disasterModePO);
            }
        }
    }
}
