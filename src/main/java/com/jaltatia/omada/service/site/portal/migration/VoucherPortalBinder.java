/*
 * Binds each site's vouchers to a portal by replacing every voucher's portal list with that
 * portal's id. init fetches both repositories from the Spring context for upgrade to use. upgrade
 * walks all portal settings. For each one it counts the vouchers of the portal's site, pages
 * through them 1000 at a time, rewrites each voucher, and saves each page. When a site has several
 * portals, they are processed in list order and each pass overwrites the previous one, so those
 * vouchers end up bound to the last portal processed.
 */
package com.jaltatia.omada.service.site.portal.migration;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class VoucherPortalBinder extends CompatibleBase {
    private static final Logger log = LoggerFactory.getLogger(VoucherPortalBinder.class);

    private PortalSettingRepository portalSettingRepository;
    private VoucherRepository voucherRepository;

    public VoucherPortalBinder(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        portalSettingRepository = SpringContextHolder.getBean(PortalSettingRepository.class);
        voucherRepository = SpringContextHolder.getBean(VoucherRepository.class);
    }

    public void upgrade() {
        List<PortalSettingPO> portals = Lists.newArrayList(portalSettingRepository.findAll());
        // With no portal settings, the method logs a warning and leaves the vouchers unchanged.
        if (CollectionUtils.isEmpty(portals)) {
            log.warn("Can not find portalSettingRepository setting from siteSetting, something is wrong.");
            return;
        }
        portals.forEach(portal -> {
            long count = voucherRepository.countBySite(portal.getSite());
            // Returning from the lambda skips only this portal, which acts like continue, when its
            // site has no vouchers.
            if (count == 0) {
                return;
            }
            // A single list instance holding just this portal's id is shared by every voucher of
            // the site during this pass.
            List<String> list = Lists.newArrayList(portal.getId());
            final int pageSize = 1000;
            // Ceiling division: count 2001 gives 2000 / 1000 + 1 = 3 pages.
            long pageCount = (count - 1) / pageSize + 1;
            for (int i = 0; i < pageCount; i++) {
                List<VoucherDO> vouchers = voucherRepository.findBySite(portal.getSite(), new QueryPage(i, pageSize));
                if (!CollectionUtils.isEmpty(vouchers)) {
                    for (VoucherDO voucher : vouchers) {
                        voucher.setPortals(list);
                    }
                }
                // Each page is saved before the next page is fetched.
                voucherRepository.saveAll(vouchers);
            }
        });
    }
}
