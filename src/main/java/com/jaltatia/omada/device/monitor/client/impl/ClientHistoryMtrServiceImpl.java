package com.jaltatia.omada.device.monitor.client.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.ClientHistoryMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class ClientHistoryMtrServiceImpl implements ClientHistoryMtrService {

    static final Logger logger = LoggerFactory.getLogger(ClientHistoryMtrServiceImpl.class);

    private HistoryRetentionRepoService historyRetentionRepoService;

    @Override
    public void archiveRealTimeClient(RealTimeClient client) {
        // Archiving runs only when the clients-data retention flag is exactly TRUE. A null flag
        // counts as disabled.
        if (!Boolean.TRUE.equals(historyRetentionRepoService.getHistoryRetention().getClientsDataEnable())) {
            return;
        }
        Long download = client.getDownload();
        Long upload = client.getUpload();
        Long duration = client.getDuration();
        Long lastSeen = client.getLastSeen();
        // The four counters are unboxed to long, so none of them may be null. The save runs later
        // on the provider's executor, so this method returns before anything is stored.
        ClientHistoryMtrServiceImpl$ClientHistoryProvider.saveClientHistory(client, download, upload, duration, lastSeen);
    }

    @Override
    public void archiveClient(ClientDO clientDO) {
        // Do nothing here!
    }

    /**
     * Setter injection. This must be set before the first archive call, which reads it without a
     * null check.
     */
    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionRepoService = historyRetentionRepoService;
    }
}
