package com.jaltatia.omada.device.monitor.client;

import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;

import java.util.Collection;

/**
 * Authentication tracking for clients. A record is identified by site id, client mac, ssid and
 * wlan id. clearAuthRecords drops all of them at once, with no per-client or per-site filter.
 */
public interface AuthMtrService {

    /**
     * Records auth message.
     *
     * @param site       site id.
     * @param clientMac  client mac.
     * @param ssid       ssid.
     * @param wlanId     wlan id.
     */
    void recordAuth(String site, String clientMac, String ssid, String wlanId);

    /**
     * Clears auth records.
     */
    void clearAuthRecords();

    /**
     * Updates client online status.
     *
     * @param isOnline true for online. false for offline.
     * @param client   a {@link com.jaltatia.omada.device.monitor.client.cache.RealTimeClient} object.
     */
    void updateClientOnline(boolean isOnline, RealTimeClient client);

    /**
     * Saves auth records.
     *
     * @param records a {@link java.util.Collection} of {@link com.jaltatia.omada.domain.entity.data.AuthRecordDO}.
     */
    void saveAuthRecords(Collection<AuthRecordDO> records);
}
