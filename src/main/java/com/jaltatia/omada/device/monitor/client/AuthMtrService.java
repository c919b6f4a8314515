package com.jaltatia.omada.device.monitor.client;

import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;

import java.util.Collection;

/**
 * Authentication tracking for clients. A record is identified by client mac, device mac and site
 * id. clearAuthRecords drops all of them at once, with no per-client or per-site filter.
 */
public interface AuthMtrService {

    /**
     * Records auth message.
     *
     * @param clientMac  client mac.
     * @param deviceMac  device mac.
     * @param siteId     siteId.
     * @param authMethod auth method.
     */
    void recordAuth(String clientMac, String deviceMac, String siteId, String authMethod);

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
