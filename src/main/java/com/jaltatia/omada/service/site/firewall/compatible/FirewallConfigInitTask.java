/*
 * Backfills firewall config records for sites that have a gateway. After init() has fetched the
 * three repositories, upgrade() walks all site keys and looks up each site's gateway-type device
 * and its existing config. It builds a default config only where a gateway exists and no config
 * does. The new configs are collected and written together in a single saveAll() at the end.
 */
package com.jaltatia.omada.service.site.firewall.compatible;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.FirewallEncoder;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.FirewallConfigPO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.FirewallConfigRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Compatibility task built from a CompatibilityContext. Its repositories come from SpringContextHolder
 * in init() rather than by autowiring, so upgrade() relies on init() having run.
 */
public class FirewallConfigInitTask extends CompatibleBase {

    private FirewallConfigRepository firewallConfigRepository;
    private SiteRepository siteRepository;
    private GatewayRepository gatewayRepository;

    public FirewallConfigInitTask(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        this.firewallConfigRepository = SpringContextHolder.getBean(FirewallConfigRepository.class);
        this.siteRepository = SpringContextHolder.getBean(SiteRepository.class);
        this.gatewayRepository = SpringContextHolder.getBean(GatewayRepository.class);
    }

    // Creates a default firewall config for every site that has a gateway but no config yet.
    @Override
    public void upgrade() {
        List<String> siteKeys = this.siteRepository.findAllSiteKeys();
        // With no sites there is nothing to create, and saveAll() is skipped.
        if (CollectionUtils.isEmpty(siteKeys)) {
            return;
        }

        // The capacity covers the worst case of one new config per site.
        List<FirewallConfigPO> fcPOs = new ArrayList<>(siteKeys.size());
        for (String siteKey : siteKeys) {
            GatewayDO gatewayDO = this.gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteKey);
            if (gatewayDO == null) {
                continue;
            }
            FirewallConfigPO firewallConfigPO = this.firewallConfigRepository.findBySite(siteKey);
            // Sites that already have a config are skipped, so running the task again adds nothing
            // for them. Example: sites A (gateway, no config), B (no gateway) and C (gateway and
            // config) yield one new config, for A.
            if (firewallConfigPO != null) {
                continue;
            }
            String gatewayMAC = gatewayDO.getMac();
            // The config starts from the encoder's defaults and is tied to the site and to the MAC
            // of the gateway found above.
            firewallConfigPO = FirewallEncoder.defaultFirewallConfigPO();
            firewallConfigPO.setSite(siteKey);
            firewallConfigPO.setMac(gatewayMAC);
            fcPOs.add(firewallConfigPO);
        }
        // If no site qualifies, saveAll() receives an empty list.
        this.firewallConfigRepository.saveAll(fcPOs);
    }
}
