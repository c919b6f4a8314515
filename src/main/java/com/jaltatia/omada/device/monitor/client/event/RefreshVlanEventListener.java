/*
 * Applies a client's new VLAN id from a RefreshVlanEvent, first to the in-memory RealTimeClient
 * and then to the stored ClientDO. Events with no site, MAC or VLAN id are ignored. The in-memory
 * client also takes the wired portal id of the LAN network bound to that VLAN, when one exists. If
 * the client is missing from the real-time cache, the database record is left unchanged as well,
 * because the method returns before reaching it. No lock is taken around either update.
 */
package com.jaltatia.omada.device.monitor.client.event;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.client.RefreshVlanEvent;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class RefreshVlanEventListener implements EventListener<RefreshVlanEvent> {
    private static final Logger logger = LoggerFactory.getLogger(RefreshVlanEventListener.class);

    private ClientRepoService clientRepoService;
    private LanNetworkRepoService lanNetworkRepoService;

    @Override
    public void onEvent(RefreshVlanEvent vlanChangedEvent) {
        if (vlanChangedEvent == null
            || StringUtil.isEmpty(vlanChangedEvent.getSite())
            || StringUtil.isEmpty(vlanChangedEvent.getClientMac())
            || vlanChangedEvent.getVid() == null) {
            return;
        }

        // 更新memory
        RealTimeClient realTimeClient = RealTimeClientCache.getClient(vlanChangedEvent.getSite(), vlanChangedEvent.getClientMac());
        if (realTimeClient == null) {
            logger.warn("Can not find realTimeClient with site {} and clientMac {}.",
                vlanChangedEvent.getSite(), vlanChangedEvent.getClientMac());
            return;
        }

        realTimeClient.setVid(vlanChangedEvent.getVid());
        // The LAN network is looked up after the VLAN has been set in memory. A failure here
        // therefore leaves the new VLAN applied in memory only.
        LanNetworkDO lanNetworkDO = lanNetworkRepoService.getByVlan(vlanChangedEvent.getSite(), vlanChangedEvent.getVid());
        // With no LAN network for the VLAN, the earlier wiredPortalId is kept, not cleared.
        if (lanNetworkDO != null) {
            realTimeClient.setWiredPortalId(lanNetworkDO.getPortalId());
        }

        // 更新db
        ClientDO client = clientRepoService.findByMacAndSite(vlanChangedEvent.getClientMac(), vlanChangedEvent.getSite());
        // A cached client with no database row keeps the new VLAN in memory only.
        if (client == null) {
            logger.warn("Can not find db client with site {} and clientMac {}.", vlanChangedEvent.getSite(), vlanChangedEvent.getClientMac());
            return;
        }
        client.setVid(vlanChangedEvent.getVid());
        clientRepoService.save(client);
    }

    public void setClientRepoService(ClientRepoService clientRepoService) {
        this.clientRepoService = clientRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }
}
