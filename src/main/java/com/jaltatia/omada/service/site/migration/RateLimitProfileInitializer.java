/*
 * Compatibility upgrade step that gives every existing site a rate limit profile named Default,
 * with both up and down limits disabled and marked as the default profile. init fetches the site
 * service and profile repository from Spring, and upgrade uses them, so both fields stay null
 * until init has run. A site is skipped when a profile with that name already exists, so running
 * upgrade again creates no duplicates.
 */
package com.jaltatia.omada.service.site.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.util.List;

import org.apache.shiro.util.CollectionUtils;

public class RateLimitProfileInitializer extends CompatibleBase {

    private static final String DEFAULT_PROFILE = "Default";

    private RateLimitProfileRepository rateLimitProfileRepository;

    private SiteRepoService siteRepoService;

    public RateLimitProfileInitializer(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        siteRepoService = (SiteRepoService) SpringContextHolder.getBean("siteRepoService");
        rateLimitProfileRepository = SpringContextHolder.getBean(RateLimitProfileRepository.class);
    }

    /**
     * 为存量network创建默认的限速Profile配置数据
     */
    @Override
    public void upgrade() {
        List<SiteDO> sites = siteRepoService.listAllSites();
        // Shiro's CollectionUtils treats null and empty alike, so either ends the step with
        // nothing saved.
        if (CollectionUtils.isEmpty(sites)) {
            return;
        }

        sites.forEach(sdo -> {
            String site = sdo.getKey();
            // Example: for sites A and B where A already has Default, only B gets a new record.
            if (rateLimitProfileRepository.findBySiteAndName(site, DEFAULT_PROFILE) == null) {
                RateLimitPO rateLimitProfile = new RateLimitPO();
                rateLimitProfile.setName(DEFAULT_PROFILE);
                rateLimitProfile.setUpLimitEnable(false);
                rateLimitProfile.setSite(site);
                rateLimitProfile.setDefaultProfile(true);
                rateLimitProfile.setDownLimitEnable(false);
                rateLimitProfileRepository.save(rateLimitProfile);
            }
        });
    }
}
