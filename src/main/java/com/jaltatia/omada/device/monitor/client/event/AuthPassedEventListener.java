/*
 * Marks a real-time client as authorized when an auth-passed event arrives. For wired events, the
 * auth result is first cached by site, MAC and VLAN outside any lock; everything after that runs
 * under the per-client lock. The in-memory client from RealTimeClientCache is changed only when
 * its current connection matches the event. A wireless event needs the same SSID and WLAN, and a
 * wired event needs the same VLAN. When a wired event arrives for a client now seen as wireless,
 * its wired records are re-tagged with the client's SSID and WLAN first. Clients connected through
 * a switch then trigger a gateway traffic request.
 */
package com.jaltatia.omada.device.monitor.client.event;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.portal.PortalAuthStatus;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientTraffic;
import com.jaltatia.omada.device.monitor.client.cache.WiredAuthResInfoCache;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.lock.ClientLockManager;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.client.AuthPassedEvent;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class AuthPassedEventListener implements EventListener<AuthPassedEvent> {

    private static final Logger logger = LoggerFactory.getLogger(AuthPassedEventListener.class);

    private AuthRecordRepoService authRecordRepoService;

    private ClientMtrService clientMtrService;

    @Override
    public void onEvent(AuthPassedEvent event) {
        String site = event.getSite();
        String clientMac = event.getClientMac();

        // The wired result is cached even when the client is not in the real-time cache, because
        // the null return below comes later.
        if (!event.isWireless()) {
            WiredAuthResInfoCache.cacheAuthResult(site, clientMac, event.getVid());
        }

        // The lock is keyed by client MAC only, so events for the same MAC on different sites also
        // serialize here.
        Lock lock = ClientLockManager.getLock(clientMac);
        lock.lock();
        try {
            RealTimeClient client = RealTimeClientCache.getClient(site, clientMac);
            if (client == null) {
                return;
            }
            if (event.isWireless()) {
                applyWirelessAuth(event, client);
            } else {
                applyWiredOrRecordAuth(event, client);
            }

            // Runs after either apply method, even when it returned without authorizing the
            // client. Any switch-connected client found in the cache gets the gateway request.
            if (!DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
                return;
            }

            // The flag is set before the request and reset if requireGatewayTraffic returns false. It stays
            // true only when the request went out.
            client.setUseGatewayTraffic(true);
            if (!clientMtrService.requireGatewayTraffic(Collections.singleton(clientMac), site)) {
                logger.warn("Failed to send gatewayTrafficRequire for client {}", clientMac);
                client.setUseGatewayTraffic(false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Authorizes a wireless client only if it is still wireless and on the event's SSID and WLAN;
     * otherwise it leaves the client unchanged. On a match it sets the auth status and flag and
     * restarts the authed traffic counters under the event's auth record id.
     */
    private void applyWirelessAuth(AuthPassedEvent event, RealTimeClient client) {
        if (!client.isWireless()
            || !Objects.equals(client.getSsid(), event.getSsidName())
            || !Objects.equals(client.getWlanId(), event.getWlanId())) {
            return;
        }

        client.setAuthStatus(PortalAuthStatus.AUTHORIZED.code);
        client.setAuthed(true);

        // The traffic object is created on demand so that resetAuthed has a target; the same guard
        // appears in every authorize path.
        if (client.getTraffic() == null) {
            client.setTraffic(new RealTimeClientTraffic());
        }
        client.getTraffic().resetAuthed(event.getAuthRecordId());
    }

    /**
     * Handles events that are not wireless. A wired client on the event's VLAN is authorized
     * directly. A wireless client is authorized only if wired records exist for its MAC, site and
     * the event's VLAN. A wired client on a different VLAN is left unchanged.
     */
    private void applyWiredOrRecordAuth(AuthPassedEvent event, RealTimeClient client) {
        if (!client.isWireless() && Objects.equals(client.getVid(), event.getVid())) {
            client.setAuthStatus(PortalAuthStatus.AUTHORIZED.code);
            client.setAuthed(true);

            if (client.getTraffic() == null) {
                client.setTraffic(new RealTimeClientTraffic());
            }
            client.getTraffic().resetAuthed(event.getAuthRecordId());
            return;
        }

        if (client.isWireless()) {
            String ssid = client.getSsid();
            String wlanId = client.getWlanId();

            List<AuthRecordDO> authRecordDOList = authRecordRepoService.findWiredRecords(event.getClientMac(),
                event.getSite(), event.getVid());
            // With no matching wired records the client stays unauthorized, and nothing is saved.
            if (authRecordDOList.isEmpty()) {
                return;
            }

            for (AuthRecordDO authRecord : authRecordDOList) {
                authRecord.setSsidName(ssid);
                authRecord.setWlanId(wlanId);
            }

            // The re-tagged records are persisted before the in-memory status changes, so every
            // record found now carries the client's SSID and WLAN.
            authRecordRepoService.saveAll(authRecordDOList);
            client.setAuthStatus(PortalAuthStatus.AUTHORIZED.code);
            client.setAuthed(true);
            if (client.getTraffic() == null) {
                client.setTraffic(new RealTimeClientTraffic());
            }
            client.getTraffic().resetAuthed(event.getAuthRecordId());
        }
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }
}
