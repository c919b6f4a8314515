/*
 * Data migration that points every portal-enabled SSID at the portal setting of its own site.
 * init() pulls both repositories from Spring, and upgrade() reads those fields, so upgrade() must
 * only run after init(). upgrade() loads all SSIDs and all portal settings, builds a
 * site-to-setting-id map and writes every SSID back.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;

public class PortalIdMigration extends CompatibleBase {
    private SsidRepository ssidRepository;
    private PortalSettingRepository portalSettingRepository;

    public PortalIdMigration(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        ssidRepository = SpringContextHolder.getBean(SsidRepository.class);
        portalSettingRepository = SpringContextHolder.getBean(PortalSettingRepository.class);
    }

    public void upgrade() {
        List<SsidDO> ssids = ssidRepository.findAll();
        List<PortalSettingPO> portalConfigs = CollectionConverter.toList(portalSettingRepository.findAll());
        // If there are no SSIDs or no portal settings, nothing is written at all.
        if (CollectionUtils.isEmpty(ssids) || CollectionUtils.isEmpty(portalConfigs)) {
            return;
        }

        // Duplicate sites keep the first setting seen. For example, settings p1 and p2 for site A
        // map A to p1.
        Map<String, String> portalSettingIdMap = portalConfigs.stream().collect(
                Collectors.toMap(p -> p.getSite(), p -> p.getId(), (s1, s2) -> s1));
        for (SsidDO ssid: ssids) {
            if (Boolean.TRUE.equals(ssid.getPortalEnable())) {
                // A site with no portal setting yields null from the map, so such an SSID's
                // portalId is overwritten with null.
                ssid.setPortalId(portalSettingIdMap.get(ssid.getSite()));
            }
        }
        // Every loaded SSID is saved, including those that are not portal-enabled and were left
        // unchanged.
        ssidRepository.saveAll(ssids);
    }
}
