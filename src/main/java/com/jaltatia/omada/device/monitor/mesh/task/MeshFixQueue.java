/*
 * Deduplicates mesh fix jobs by site ID. enqueue records a job under its site and submits it to
 * the shared fix pool only when no job for that site is recorded, and the job calls dequeue when
 * it finishes. A second request for a queued site is dropped with a debug log, not deferred.
 * isQueued looks up by site, while isFixing scans the recorded jobs by device MAC.
 */
package com.jaltatia.omada.device.monitor.mesh.task;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeshFixQueue {

    private static final Logger logger = LoggerFactory.getLogger(MeshFixQueue.class);

    private static final Map<String, Object> queuedKeys = new ConcurrentHashMap<>();

    private MeshFixQueue() {
    }

    public static ExecutorService getExecutor() {
        return MeshFixExecutors.meshFixExecutor;
    }


    /**
     * synchronized makes the check and put atomic between enqueuers, while dequeue relies on the
     * concurrent map alone.
     */
    public static synchronized void enqueue(MeshFixJob job) {
        String key = keyOf(job);
        if (!queuedKeys.containsKey(key)) {
            queuedKeys.put(key, job);
            getExecutor().submit(job);
        } else {
            logger.debug("{} is already in mesh fix queue, skip", key);
        }
    }

    public static void dequeue(MeshFixJob job) {
        queuedKeys.remove(keyOf(job));
    }

    private static String keyOf(MeshFixJob job) {
        return job.getSiteId();
    }

    private static String toKey(String siteId) {
        return siteId;
    }

    /**
     * True while a job that fixes the mesh link of this device is waiting or running.
     */
    public static boolean isFixing(String deviceMac) {
        for (Object job : queuedKeys.values()) {
            if (job instanceof MeshFixJob && Objects.equals(deviceMac, ((MeshFixJob) job).getDeviceMac())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQueued(String siteId) {
        return queuedKeys.containsKey(toKey(siteId));
    }
}
