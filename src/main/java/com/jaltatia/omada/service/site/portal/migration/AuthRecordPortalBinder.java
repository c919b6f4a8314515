/*
 * Migration step that stamps every stored auth record with the id of a portal setting from the
 * same site. init fetches both repositories from the Spring context and must run before upgrade.
 * upgrade loads all records and portal settings into memory, builds a site-to-portal map, sets
 * each record's portalId and saves all records in one call.
 */
package com.jaltatia.omada.service.site.portal.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;

public class AuthRecordPortalBinder extends CompatibleBase {

    private AuthRecordRepository authRecordRepository;

    private PortalSettingRepository portalSettingRepository;

    public AuthRecordPortalBinder(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        this.authRecordRepository = SpringContextHolder.getBean(AuthRecordRepository.class);
        this.portalSettingRepository = SpringContextHolder.getBean(PortalSettingRepository.class);
    }

    public void upgrade() {
        List<AuthRecordDO> allRecords = CollectionConverter
                .toList(this.authRecordRepository.findAll());
        List<PortalSettingPO> allPortalSettings = CollectionConverter
                .toList(this.portalSettingRepository.findAll());

        // With no records or no portals there is nothing to bind, so nothing is written.
        if (CollectionUtils.isEmpty(allRecords) || CollectionUtils.isEmpty(allPortalSettings)) {
            return;
        }

        // The merge keeps the first portal seen for a site. For example, portals P1 and P2 in site
        // s1 and P3 in s2 give s1→P1 and s2→P3.
        Map<String, String> siteToPortalIdMap = allPortalSettings.stream()
                .collect(Collectors.toMap(PortalSettingPO::getSite, PortalSettingPO::getId, (o, o2) -> o));

        for (AuthRecordDO recordDO : allRecords) {
            String site = recordDO.getSite();
            // A record whose site has no portal gets a null portalId, which overwrites any value
            // it had.
            String portalId = siteToPortalIdMap.get(site);
            recordDO.setPortalId(portalId);
        }
        authRecordRepository.saveAll(allRecords);

        return;
    }
}
