package com.jaltatia.omada.device.monitor.client;

import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;

/**
 * Archiving entry points. There is one method for a live RealTimeClient and another for a
 * persisted ClientDO, so callers pick the one that matches the object they hold.
 */
public interface ClientHistoryMtrService {

    /**
     * Archives real time client.
     *
     * @param realTimeClient a {@link com.jaltatia.omada.device.monitor.client.cache.RealTimeClient}.
     */
    void archiveRealTimeClient(RealTimeClient realTimeClient);

    /**
     * Archives client.
     *
     * @param client a {@link com.jaltatia.omada.domain.entity.omada.client.ClientDO}.
     */
    void archiveClient(ClientDO client);
}
