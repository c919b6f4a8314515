/*
 * Client history records handed to save are buffered in a static bounded queue. A single-thread
 * scheduler drains that queue every 5 seconds and writes each batch through saveAll. If the queue
 * is full, the calling thread drains and saves it itself, then retries. After each batch save,
 * stored history is cut back while its count is at or above the quota. The consumer's static setup
 * starts the schedule and fetches the service bean from the Spring context the first time enqueue
 * is used, so the context must be ready by then.
 */
package com.jaltatia.omada.manager.repository.client.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;
import com.jaltatia.omada.manager.repository.client.ClientHistoryRepoService;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import java.util.ArrayList;

@KeepClassNameAndSetter
public class ClientHistoryRepoServiceImpl implements ClientHistoryRepoService {

    private static final int MAX_QUEUE_SIZE = 1000;
    final static Logger LOGGER
            = LoggerFactory.getLogger(ClientHistoryRepoServiceImpl.class);

    @Autowired
    private ClientHistoryRepository clientHistoryRepository;

    /**
     * Static so the nested consumer and task share one buffer; with a capacity of 1000, offer
     * returns false instead of blocking once it is full.
     */
    static BlockingQueue<ClientHistoryDO> historyQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);

    /**
     * Returns before the record is persisted, so reads may not see it until the next drain cycle
     * or an overflow drain.
     */
    @Override
    public void save(ClientHistoryDO chdo) {
        // queued here, saved in batches by the consumer's scheduled task
        ClientHistoryConsumer.enqueue(chdo);
    }

    @Override
    public void saveAll(Iterable<ClientHistoryDO> chdo) {
        clientHistoryRepository.saveAll(chdo);
        // Trimming runs after every batch, so stored history is brought back under the quota right
        // after each write.
        trimClientHistory();
    }

    @Override
    public void trimClientHistory() {
        // in case of client history is too large
        long count = clientHistoryRepository.count();
        // Because the check is >=, reaching the maximum exactly also triggers a clear. Example
        // with a maximum of 1000 and a clear count of 300: a count of 1200 leads to one clearTop,
        // giving 900, and the loop stops.
        while (count >= ClientQuota.getMaxCount()) {
            LOGGER.debug("client history {} reached maximum", count);
            clientHistoryRepository.clearTop(ClientQuota.getClearCount(), "last_seen");
            count = clientHistoryRepository.count();
            LOGGER.debug("after clear num is {}", count);
        }
    }

    @Override
    public List<ClientHistoryDO> findAll() {
        return CollectionUtil.toList(clientHistoryRepository.findAll());
    }

    @Override
    public void deleteBySite(String site) {
        clientHistoryRepository.deleteBySite(site);
    }

    @Override
    public void deleteBySiteAndMac(String site, String mac) {
        clientHistoryRepository.deleteBySiteAndMac(site, mac);
    }

    @Override
    public ClientHistoryDO findByMacAndSite(String mac, String site) {
        // A null mac or site returns null without a query; otherwise the newest successful entry
        // by lastSeen is returned.
        return (site == null || mac == null) ? null :
                clientHistoryRepository.findFirstByMacAndSiteAndSuccessIsTrueOrderByLastSeenDesc(mac, site);
    }

    static class ClientHistoryConsumer {
        private ClientHistoryConsumer() {}

        /**
         * With a single thread, scheduled save cycles never run at the same time as each other.
         */
        private static final ScheduledExecutorService executor
                = ThreadPools.newSingleThreadScheduler("client-history-consumer");
        /**
         * The service comes from the Spring context, so batches go through the bean's saveAll,
         * including its trimming.
         */
        private static final SaveHistoryTask saveTask
                = new SaveHistoryTask(SpringContextHolder.getBean(ClientHistoryRepoService.class));
        static {
            // The first run is 5 seconds after this class is initialised, then one every 5
            // seconds.
            executor.scheduleAtFixedRate(saveTask, 5, 5, TimeUnit.SECONDS);
        }
        public static void enqueue(ClientHistoryDO clientHistoryDO) {
            boolean added = historyQueue.offer(clientHistoryDO);
            // Another producer can refill the queue between the drain and the retry, so the drain
            // and offer repeat until the offer succeeds.
            while (!added) {
                // queue is full
               saveTask.processCycle();
               added = historyQueue.offer(clientHistoryDO);
            }
        }
    }

    static class SaveHistoryTask extends ScheduledTask {

        private ClientHistoryRepoService repoService;

        public SaveHistoryTask(ClientHistoryRepoService repoService) {
            this.repoService = repoService;
        }

        @Override
        protected boolean processCycle() {
            if (historyQueue.isEmpty()) {
                return true;
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Saving ClientHistory Queue [{}]",
                        historyQueue.size());
            }
            List<ClientHistoryDO> dumpList = new ArrayList<>();
            // drainTo moves only what is queued at this moment; later records wait for the next
            // cycle.
            historyQueue.drainTo(dumpList);
            repoService.saveAll(dumpList);
            return true;
        }
    }
}
