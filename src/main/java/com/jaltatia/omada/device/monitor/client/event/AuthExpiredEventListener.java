/*
 * Handles an auth-expired event for one site, whose payload maps portal id to client MAC to auth
 * record ids. For each portal it takes the site lock, drops each client's cached wired auth
 * result, and removes the traffic kept under each of that client's auth record ids. It then passes
 * the portal's whole client MAC set to updateClientSet. The listener returns at once when the map
 * or the site is empty, and it skips portal entries that have an empty id or no clients.
 */
package com.jaltatia.omada.device.monitor.client.event;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.cache.WiredAuthResInfoCache;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.client.AuthExpiredEvent;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class AuthExpiredEventListener implements EventListener<AuthExpiredEvent> {
    private ClientMtrService clientMtrService;

    private PortalSettingRepoService portalSettingRepoService;

    @Override
    public void onEvent(AuthExpiredEvent clientAuthExpiredEvent) {
        Map<String, Map<String, Set<String>>> portalAuthMap = clientAuthExpiredEvent.getClientSessions();
        String site = clientAuthExpiredEvent.getSite();
        if (CollectionUtils.isEmpty(portalAuthMap) || StringUtil.isEmpty(site)) {
            return;
        }

        for (Map.Entry<String, Map<String, Set<String>>> portalIdClientMacEntry : portalAuthMap.entrySet()) {
            String portalId = portalIdClientMacEntry.getKey();
            if (StringUtil.isEmpty(portalId)) {
                continue;
            }

            // The lock is taken once for each portal entry, not once for the whole event. The
            // finally block releases it, so the continue below still unlocks.
            Lock lock = SiteLockManager.getLock(site);
            lock.lock();
            try {
                Map<String, Set<String>> clientMacMap = portalIdClientMacEntry.getValue();
                if (CollectionUtils.isEmpty(clientMacMap.keySet())) {
                    continue;
                }

                // The cached result is evicted before the empty-set check. A client with no auth
                // record ids therefore still loses its cached wired result, although no traffic is
                // removed for it.
                for (String clientMac : clientMacMap.keySet()) {
                    // 清除该clientMac的认证结果缓存
                    WiredAuthResInfoCache.evictAuthResults(site, clientMac);

                    if (CollectionUtils.isEmpty(clientMacMap.get(clientMac))) {
                        continue;
                    }

                    for (String authRecordId : clientMacMap.get(clientMac)) {
                        clientMtrService.removeAuthedTraffic(site, clientMac, authRecordId);
                    }
                }

                // Called with every MAC of the portal, including MACs that had no record ids to
                // remove.
                clientMtrService.updateClientSet(site, portalId, clientMacMap.keySet());
            } finally {
                lock.unlock();
            }
        }
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }
}
