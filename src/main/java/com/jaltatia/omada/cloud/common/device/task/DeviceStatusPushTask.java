/*
 * Every 60 seconds, when cloud access is enabled and a current user exists, takes the connected
 * and disconnected device queues from DeviceStatusCache and sends one notification for each
 * non-empty queue. Each notification carries only the queue size and the queue's head element.
 * Both services must be set through the setters before scheduling, because every cycle calls them.
 */
package com.jaltatia.omada.cloud.common.device.task;

import com.jaltatia.omada.cloud.common.device.cache.DeviceStatusCache;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.cloud.platform.notify.ConnectionState;
import com.jaltatia.omada.cloud.platform.notify.EapStatusPusher;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.Queue;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DeviceStatusPushTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(DeviceStatusPushTask.class);

    private CloudDeviceService cloudDeviceService;

    private CloudUserService cloudUserService;

    // Random initial delay of 30 to 59 seconds.
    private static final int initialDelaySeconds;

    private static final int periodSeconds = 60;

    static {
        Random random = new Random();

        initialDelaySeconds = random.nextInt(30) + 30;
    }

    public void scheduleTask() {
        // The first run comes after the per-class random delay, and later runs follow every 60
        // seconds.
        ThreadPools.scheduleAtFixedRate(this, initialDelaySeconds, periodSeconds, TimeUnit.SECONDS);
    }

    @Override
    protected boolean processCycle() {
        if (isCloudReady()) {
            pushDeviceStatus();
        }

        // Returns true whether or not anything was pushed.
        return true;
    }

    private boolean isCloudReady() {
        if (!cloudDeviceService.isCloudAccessEnabled() || cloudUserService.getCurrentUser() == null) {
            return false;
        }

        return true;
    }

    private void pushDeviceStatus() {
        Queue<String> connectedQueue;
        Queue<String> disconnectedQueue;
        // Both queues are read and the cache is cleared inside one block on the shared lock, so
        // other code holding that lock sees either the old pair or the cleared cache and never a
        // half-taken state.
        synchronized (DeviceStatusCache.getLock()) {
            connectedQueue = DeviceStatusCache.getConnected();
            disconnectedQueue = DeviceStatusCache.getDisconnected();
            DeviceStatusCache.clear();
        }

        if (connectedQueue.size() > 0) {
            logger.info("Start pushing new connected devices.");
            // peek reads the head without removing it. With 5 connected devices queued, one push
            // is made with count 5 and the first device.
            EapStatusPusher.pushStatus(ConnectionState.CONNECTED, connectedQueue.size(), connectedQueue.peek());
        }

        if (disconnectedQueue.size() > 0) {
            logger.info("Start pushing new disconnected devices.");
            EapStatusPusher.pushStatus(ConnectionState.DISCONNECTED, disconnectedQueue.size(), disconnectedQueue.peek());
        }
    }

    /**
     * Set cloud device service.
     *
     * @param cloudDeviceService cloud device service
     */
    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
    }

    /**
     * Set cloud user service.
     *
     * @param cloudUserService cloud User Service
     */
    public void setCloudUserService(CloudUserService cloudUserService) {
        this.cloudUserService = cloudUserService;
    }
}
