/*
 * Holds the one discovery thread pool that DiscoveryEventListener passes its events to, sized from
 * config values read once when the class loads.
 */
package com.jaltatia.omada.device.monitor.discovery;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

class DiscoveryExecutors {

    /**
     * Private, so the class only serves its static pool.
     */
    private DiscoveryExecutors() {
    }

    /**
     * Defaults are 2 core threads, 10 max and a queue of 150, and each can be overridden by its
     * config key.
     */
    private static final int DISCOVERY_THREADS =
            PropertyConfig.getInteger("discovery.net.thread", 2);

    private static final int MAX_DISCOVERY_THREADS =
            PropertyConfig.getInteger("max.discovery.net.thread", 10);

    private static final int DISCOVERY_QUEUE_SIZE =
            PropertyConfig.getInteger("discovery.net.queue.size", 150);

    /**
     * With the defaults, once all 10 threads are busy and 150 events are queued,
     * DiscardOldestPolicy drops the oldest queued event to admit the newest one.
     */
    static ExecutorService discoveryPool = ThreadPools.newPool(
            DISCOVERY_THREADS, MAX_DISCOVERY_THREADS, 10L,
            new LinkedBlockingQueue<>(DISCOVERY_QUEUE_SIZE), "discovery-handler-pool",
            new ThreadPoolExecutor.DiscardOldestPolicy());
}
