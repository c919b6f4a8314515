/*
 * Compatibility upgrade step that walks every site, reads its roaming setting and, where
 * aiRoamingEnable is unset, saves it with false. Sites whose flag is already true or false are
 * left as they are, so a rerun writes nothing. init must run before upgrade, since it sets both
 * repository fields.
 */
package com.jaltatia.omada.service.site.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class RoamingSettingInitializer extends CompatibleBase {

    private SiteRepoService siteRepoService;

    private SiteSettingRepoService siteSettingRepoService;

    public RoamingSettingInitializer(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        siteRepoService = (SiteRepoService) SpringContextHolder.getBean("siteRepoService");
        siteSettingRepoService = (SiteSettingRepoService) SpringContextHolder.getBean("siteSettingRepoService");
    }

    /**
     * 初始化存量网络漫游设置默认的AI漫游开关参数为false
     */
    @Override
    public void upgrade() {
        List<SiteDO> sites = siteRepoService.listAllSites();
        if(CollectionUtils.isEmpty(sites)) {
            return;
        }

        sites.forEach(sdo -> {
            RoamingSettingDO settingDO = siteSettingRepoService.getRoamingSetting(sdo.getKey());
            if(settingDO.getAiRoamingEnable() == null) {
                // The site key is written onto the setting before saving, so the stored record is
                // tied to this site.
                settingDO.setSite(sdo.getKey());
                settingDO.setAiRoamingEnable(false);
                siteSettingRepoService.saveSetting(settingDO);
            }
        });
    }

}
