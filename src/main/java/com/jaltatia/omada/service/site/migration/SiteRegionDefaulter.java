package com.jaltatia.omada.service.site.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CountryUtil;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class SiteRegionDefaulter extends CompatibleBase {
    private SiteRepoService siteRepoService;
    private SiteRepository siteRepository;

    public SiteRegionDefaulter(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        this.siteRepoService = (SiteRepoService) SpringContextHolder.getBean("siteRepoService");
        this.siteRepository = (SiteRepository) SpringContextHolder.getBean("siteRepository");
    }

    /**
     * Sets a default region on every site whose region is not valid.
     */
    @Override
    public void upgrade() {
        List<SiteDO> allSites = siteRepoService.listAllSites();
        if (CollectionUtils.isEmpty(allSites)) {
            return;
        }

        allSites.forEach(sdo -> {
            // Only regions that CountryUtil rejects are replaced and saved. Valid regions are never
            // written, so a rerun saves nothing new.
            if (!CountryUtil.isValidCountry(sdo.getRegion())) {
                // This fallback must itself pass CountryUtil.isValidCountry, or every run would
                // rewrite these sites again.
                sdo.setRegion("United States");
                siteRepository.save(sdo);
            }
        });
    }

}
