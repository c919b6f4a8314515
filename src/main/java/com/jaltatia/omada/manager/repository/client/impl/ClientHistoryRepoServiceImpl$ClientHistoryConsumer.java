package com.jaltatia.omada.manager.repository.client.impl;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.manager.repository.client.ClientHistoryRepoService;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Static holder. Its first use starts a single-thread executor that flushes the queue every 5
 * seconds, after a 5-second initial delay.
 */
class ClientHistoryRepoServiceImpl$ClientHistoryConsumer {
        private ClientHistoryRepoServiceImpl$ClientHistoryConsumer() {}

        private static final ScheduledExecutorService executor
                = ThreadPools.newSingleThreadScheduler("client-history-consumer");
        /**
         * The service is looked up in the Spring context at class initialization, so the context
         * must be ready before the first enqueue.
         */
        private static final ClientHistoryRepoServiceImpl$SaveHistoryTask saveTask
                = new ClientHistoryRepoServiceImpl$SaveHistoryTask(SpringContextHolder.getBean(ClientHistoryRepoService.class));
        static {
            executor.scheduleAtFixedRate(saveTask, 5, 5, TimeUnit.SECONDS);
        }
        public static void enqueue(ClientHistoryDO clientHistoryDO) {
            boolean added = ClientHistoryRepoServiceImpl.historyQueue.offer(clientHistoryDO);
            // On a full queue the caller flushes it on its own thread and retries. A record is
            // never dropped, but save can block on a database write. If other producers refill the
            // queue first, the loop repeats.
            while (!added) {
                // queue is full
               saveTask.processCycle();
               added = ClientHistoryRepoServiceImpl.historyQueue.offer(clientHistoryDO);
            }
        }
    }
