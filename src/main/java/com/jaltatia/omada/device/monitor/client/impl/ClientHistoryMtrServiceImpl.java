/*
 * Archives real-time client snapshots into per-client history records in the background, but only
 * when client data retention is enabled. archiveRealTimeClient checks the retention setting and
 * passes the counters to ClientHistoryProvider, which queues a task on its executor. That task
 * loads the stored record for the same MAC and site and either merges the new session into it or
 * saves a fresh record. A merge happens when the new session's start falls before the stored
 * lastSeen, so overlapping reports of one connection extend a single record. Times are in
 * milliseconds and durations in seconds throughout.
 */
package com.jaltatia.omada.device.monitor.client.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.ClientHistoryMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.manager.repository.client.ClientHistoryRepoService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

@KeepClassNameAndSetter
public class ClientHistoryMtrServiceImpl implements ClientHistoryMtrService {

    /**
     * Package-private so the static nested ClientHistoryProvider can log through it.
     */
    static final Logger logger = LoggerFactory.getLogger(ClientHistoryMtrServiceImpl.class);

    /**
     * Set through the setter below and read on every archiveRealTimeClient call, so it must be
     * injected before the first call.
     */
    private HistoryRetentionRepoService historyRetentionRepoService;

    @Override
    public void archiveRealTimeClient(RealTimeClient client) {
        // Only an explicit TRUE enables archiving; a null flag counts as disabled.
        if (!Boolean.TRUE.equals(historyRetentionRepoService.getHistoryRetention().getClientsDataEnable())) {
            return;
        }
        Long download = client.getDownload();
        Long upload = client.getUpload();
        Long duration = client.getDuration();
        Long lastSeen = client.getLastSeen();
        // The Long values are unboxed into long parameters here, so each counter must be non-null.
        ClientHistoryProvider.saveClientHistory(client, download, upload, duration, lastSeen);
    }

    @Override
    public void archiveClient(ClientDO clientDO) {
        // Do nothing here!
    }

    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionRepoService = historyRetentionRepoService;
    }

	/**
	 * Its static fields are initialized when the class is first used, on the first
	 * saveClientHistory call, so the Spring context must be ready by then for the bean lookup
	 * below.
	 */
	static class ClientHistoryProvider{
		private ClientHistoryProvider(){}
		/**
		 * When the pool rejects a task, DiscardOldestPolicy drops the oldest queued task and
		 * retries the new one, so under backlog older archive requests are lost and the caller is
		 * neither blocked nor given an error.
		 */
		private static final ExecutorService executor= ThreadPools.newFixedPool(1, 300000,
	                    "client-history-provider",new ThreadPoolExecutor.DiscardOldestPolicy());
		private static final ClientHistoryRepoService clientHistoryRepo= SpringContextHolder.getBean(ClientHistoryRepoService.class);
		static void saveClientHistory(RealTimeClient client, long download,long upload, long duration, long lastSeen){
			// MAC and site are read on the calling thread before submission; the other client
			// fields are read later inside the task.
			String clientMac=client.getMac();
			String site=client.getSite();
			executor.submit(() -> {
				ClientHistoryDO chdo= clientHistoryRepo.findByMacAndSite(clientMac, site);
				// Example: a stored record with lastSeen 100000 and duration 50 s, and a new
				// report with lastSeen 120000 and duration 30 s; the new start of 90000 is before
				// 100000, so the record is merged.
				if(shouldOverrideHistory(duration, lastSeen, chdo)){
					logger.info("Need override old client history for client {} with lastSeen {}", clientMac, lastSeen);
					// Switch client whose counters did not drop below the stored ones: overwrite instead of adding.
	                                if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())&&
	                                        download >= chdo.getDownload() && upload >= chdo.getUpload()) {
	                                        // Example: stored download 500 and new 800 on a switch
	                                        // stores 800; on an AP, or on a switch whose counter
	                                        // fell below 500, the sum is stored instead.
	                                        chdo.setDownload(download);
	                                        chdo.setUpload(upload);
	                                } else {
	                                        chdo.setDownload(chdo.getDownload() + download);
	                                        chdo.setUpload(chdo.getUpload() + upload);
	                                }

	                                // Duration spans from the stored connection start to the new lastSeen.
	                                long accDuration = (lastSeen - (chdo.getLastSeen() - chdo.getDuration() * 1000)) / 1000;
	                                // Continuing the example, the stored start is 100000 - 50 *
	                                // 1000 = 50000, so accDuration is (120000 - 50000) / 1000 = 70
	                                // s; the newly reported duration is kept instead only if it is
	                                // longer than that span.
	                                if (accDuration < duration) {
	                                        logger.warn("New connection may override the pre pre history");
	                                        chdo.setDuration(duration);
	                                } else {
	                                        chdo.setDuration(accDuration);
	                                }

	                                // lastSeen is overwritten only after the duration step,
	                                // because that step needs the old stored value.
	                                chdo.setLastSeen(lastSeen);
	                                clientHistoryRepo.save(chdo);
				}else{
					// Reached when there is no stored record, or when the new session starts at or
					// after the stored lastSeen; either way a separate record is created.
					ClientHistoryDO newHistory = new ClientHistoryDO();
	                                newHistory.setMac(clientMac);
	                                newHistory.setDownload(download);
	                                newHistory.setUpload(upload);
	                                newHistory.setDuration(duration);
	                                newHistory.setLastSeen(lastSeen);
	                                newHistory.setSite(site);
	                                newHistory.setSuccess(true);
	                                newHistory.setName(client.getName());
	                                newHistory.setIp(client.getIp());
	                                newHistory.setGuest(client.getGuest());

	                                long firstSeen = client.getFirstSeen();
	                                // A firstSeen of 0 means no valid start was known, so the
	                                // archive time is used instead.
	                                newHistory.setAssociated(firstSeen != 0L ? firstSeen : System.currentTimeMillis());

	                                // Device-specific fields depend on the connection type; a type
	                                // matching none of the three gets only the common fields.
	                                if (DeviceTypeEnum.AP.matchesType(client.getConnectDevType())) {

	                                        if (client.getAssociationTime() != null &&
	                                                client.getAssociationTime() == 0) {
	                                                logger.warn("association time is 0, not a success connection");
	                                                // Returning from the task skips the save, so an AP
	                                                // client with a non-null association time of 0
	                                                // leaves no history record; a null association time
	                                                // is still saved.
	                                                return;
	                                        }
						newHistory.setSsid(client.getSsid());
	                                        newHistory.setDeviceName(client.getApName());
	                                        newHistory.setAssociationTime(client.getAssociationTime());
	                                } else if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
	                                        newHistory.setDeviceName(client.getSwitchName());
	                                        newHistory.setPort(client.getPort());
	                                } else if (DeviceTypeEnum.GATEWAY.matchesType(client.getConnectDevType())) {
	                                        newHistory.setDeviceName(client.getGatewayName());
	                                        newHistory.setPort(client.getPort());
	                                }
					clientHistoryRepo.save(newHistory);
	                                if (logger.isDebugEnabled()) {
	                                        logger.debug("Created new client history {}, realtimeClient: {}", newHistory, client);
	                                }
				}
			});
		}
		/**
		 * Returns true only when a stored record exists and the new session's start (lastSeen
		 * minus duration in milliseconds) is earlier than the stored lastSeen; a start exactly
		 * equal to it yields a new record.
		 */
		private static boolean shouldOverrideHistory(long duration, long lastSeen, ClientHistoryDO chdo){
			if(chdo==null){
				return false;
			}
			if (lastSeen - duration * 1000 < chdo.getLastSeen()) {
				if (logger.isDebugEnabled())
	                        logger.debug("New connection {}({}) override old {}", lastSeen, duration, chdo.getLastSeen());
	                        return true;
	                } else {
	                        return false;
	                }
		}
	}
}
