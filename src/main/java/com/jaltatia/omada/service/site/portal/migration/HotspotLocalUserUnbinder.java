/*
 * Migration step that removes portal ids from the portal lists of local users. After init fetches
 * the repositories from the Spring context, upgrade loads every portal setting and keeps each one
 * that is not a hotspot portal with local user enabled. For each kept portal, it strips that
 * portal's id from the site's users bound to it and saves those users, one save per portal.
 */
package com.jaltatia.omada.service.site.portal.migration;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class HotspotLocalUserUnbinder extends CompatibleBase {

    private static final Logger LOG =
            LoggerFactory.getLogger(HotspotLocalUserUnbinder.class);

    private PortalSettingRepository portalSettingRepository;

    private LocalUserRepository localUserRepository;

    public HotspotLocalUserUnbinder(CompatibilityContext compatibilityContext) {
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
        // With no portal settings there is nothing to unbind, so the method only logs a warning
        // and returns.
        if (CollectionUtils.isEmpty(portalSettings)) {
            // it shouldn't happen here
            LOG.warn("Can not find portalSettingRepository setting from siteSetting, something is wrong.");
            return;
        }

        // The filter returns false only when the auth type is hotspot and the hotspot's enabled
        // types include local user; those portals keep their users. Portals of any other auth
        // type, hotspot portals without a hotspot block, and hotspot portals with no enabled types
        // all pass the filter and are unbound.
        portalSettings.stream().filter(portalSetting -> {
            if (!Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue())) {
                return true;
            }
            if (portalSetting.getHotspot() == null) {
                return true;
            }
            if (CollectionUtils.isEmpty(portalSetting.getHotspot().getEnabledTypes())) {
                return true;
            }
            if (!portalSetting.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.LOCAL_USER.getValue())) {
                return true;
            }

            return false;
        }).forEach(portalSetting -> {
            List<LocalUserDO> localUserDOList = localUserRepository
                    .findBySiteAndPortalId(portalSetting.getSite(), portalSetting.getId());

            // The removal edits each user's own portals list in place, and saveAll then stores the
            // changed users.
            localUserDOList.forEach(localUserPO -> localUserPO.getPortals()
                    .remove(portalSetting.getId()));

            localUserRepository.saveAll(localUserDOList);
        });
    }

}
