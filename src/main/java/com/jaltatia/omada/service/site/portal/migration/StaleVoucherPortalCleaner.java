/*
 * Removes portal ids from vouchers for portals that are not set up for voucher login. init fetches
 * the portal-setting and voucher repositories from the Spring context for upgrade to use. upgrade
 * loads all portal settings and filters them down to those that do not offer voucher login. For
 * each portal kept, it loads that site's vouchers bound to the portal and drops the portal's id
 * from each voucher's portal collection. It saves them back in one batch per portal. Portals of
 * hotspot type that list voucher among their enabled hotspot types are left alone.
 */
package com.jaltatia.omada.service.site.portal.migration;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class StaleVoucherPortalCleaner extends CompatibleBase {
    private static final Logger log = LoggerFactory.getLogger(StaleVoucherPortalCleaner.class);

    private PortalSettingRepository portalSettingRepository;
    private VoucherRepository voucherRepository;

    public StaleVoucherPortalCleaner(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        portalSettingRepository = SpringContextHolder.getBean(PortalSettingRepository.class);
        voucherRepository = SpringContextHolder.getBean(VoucherRepository.class);
    }

    public void upgrade() {
        // The result of findAll is copied into a list so it can be checked for emptiness and then
        // streamed.
        List<PortalSettingPO> portals = Lists.newArrayList(portalSettingRepository.findAll());
        // With no portal settings at all, the method logs a warning and changes nothing.
        if (CollectionUtils.isEmpty(portals)) {
            log.warn("Can not find portalSettingRepository setting from siteSetting, something is wrong.");
            return;
        }
        // keep only portals that do not offer hotspot voucher authentication
        portals.stream().filter(portal -> {
            // Each early true is one way voucher login can be absent: another auth type, no
            // hotspot object, no enabled types, or types without voucher. The null and empty
            // checks also keep the contains call below from being reached on a missing value.
            if (!Objects.equals(portal.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue())) {
                return true;
            }
            if (portal.getHotspot() == null) {
                return true;
            }
            if (CollectionUtils.isEmpty(portal.getHotspot().getEnabledTypes())) {
                return true;
            }
            if (!portal.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.VOUCHER.getValue())) {
                return true;
            }
            return false;
        }).forEach(portal -> {
            // Vouchers are looked up by both the portal's site and its id.
            List<VoucherDO> vouchers = voucherRepository.findBySiteAndPortalId(portal.getSite(), portal.getId());
            // The portal id is removed from each voucher's collection only in memory; nothing is
            // stored until saveAll on the next line.
            vouchers.forEach(voucher -> voucher.getPortals().remove(portal.getId()));
            voucherRepository.saveAll(vouchers);
        });

    }
}
