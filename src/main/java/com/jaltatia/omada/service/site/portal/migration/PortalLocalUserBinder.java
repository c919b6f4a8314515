/*
 * Migration step that binds local users to a portal of their site. For each portal setting,
 * upgrade counts the site's local users. If there are any, it walks them in pages of 1000,
 * replaces each user's portals list with one holding only that portal id, and saves each page.
 * init must have fetched the repositories from the Spring context first.
 */
package com.jaltatia.omada.service.site.portal.migration;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class PortalLocalUserBinder extends CompatibleBase {

    private static final Logger LOG =
            LoggerFactory.getLogger(PortalLocalUserBinder.class);

    private PortalSettingRepository portalSettingRepository;

    private LocalUserRepository localUserRepository;

    public PortalLocalUserBinder(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        this.portalSettingRepository = SpringContextHolder.getBean(PortalSettingRepository.class);
        this.localUserRepository = SpringContextHolder.getBean(LocalUserRepository.class);

    }

    public void upgrade() {
        List<PortalSettingPO> portalSettings = Lists
                .newArrayList(portalSettingRepository.findAll());
        if (CollectionUtils.isEmpty(portalSettings)) {
            // it shouldn't happen here
            LOG.warn("Can not find portalSettingRepository setting from siteSetting, something is wrong.");
            return;
        }

        portalSettings.forEach(portalSetting -> {
            long totalLocalUserNumber =
                    localUserRepository.countBySite(portalSetting.getSite());

            // A site with no local users needs no paging. The return ends only this portal's pass
            // of the lambda, not the whole loop.
            if (totalLocalUserNumber == 0) {
                return;
            }

            // A single list object is assigned to every user of this portal.
            ArrayList<String> portals = Lists.newArrayList(portalSetting.getId());

            // Ceiling division: 2500 users give (2499)/1000+1 = 3 pages, 1000 users give 1 page,
            // and 1001 users give 2 pages.
            long totalPage = (totalLocalUserNumber - 1) / 1000 + 1;
            for (int i = 0; i < totalPage; i ++) {
                QueryPage queryPage = new QueryPage(i, 1000);
                List<LocalUserDO> localUserDOList = localUserRepository
                        .findBySite(portalSetting.getSite(), queryPage);
                if (!CollectionUtils.isEmpty(localUserDOList)) {
                    for (LocalUserDO localUserDO : localUserDOList) {
                        // This overwrites the list rather than adding to it. When a site has
                        // several portals, each pass replaces the previous one, so users end up
                        // bound only to the portal handled last in findAll order.
                        localUserDO.setPortals(portals);
                    }
                }
                localUserRepository.saveAll(localUserDOList);
            }
        });
    }

}
