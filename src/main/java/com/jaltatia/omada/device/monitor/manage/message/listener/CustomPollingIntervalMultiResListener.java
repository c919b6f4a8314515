/*
 * Waits for replies from several devices, like its parent, but wakes on a fixed interval instead
 * of sleeping for the whole remaining timeout.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.MessageBody;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * A listener wait for multi-devices' responses with a customizable polling interval.
 */
@KeepClassNameAndSetter
public class CustomPollingIntervalMultiResListener<E extends MessageBody> extends MultiDevicesRespListener<E> {

    private static final Logger logger = LoggerFactory.getLogger(CustomPollingIntervalMultiResListener.class);

    /**
     * Maximum length of each single wait. Zero makes each wait last until a notify, and a negative
     * value makes wait throw IllegalArgumentException.
     */
    private final int pollIntervalMs;

    public CustomPollingIntervalMultiResListener(Integer deviceNum, int pollingInterval) {
        super(deviceNum);
        this.pollIntervalMs = pollingInterval;
    }

    @Override
    public Map<String, E> awaitResponses(long timeoutMS) {
        // End time in milliseconds derived from the monotonic clock. Example: timeoutMS 3000 with
        // a 200 ms interval gives about 15 wakes if nothing arrives.
        long endTime = System.nanoTime() / 1000000L + timeoutMS;
        synchronized (this) {
            while (!allReceived() && timeoutMS > 0) {
                try {
                    // Each wake rechecks allReceived, so replies recorded by the parent's
                    // notifyAll end the loop early.
                    this.wait(pollIntervalMs);
                }catch (InterruptedException e) {
                    logger.debug("get InterruptedException while wait for get response");
                    Thread.currentThread().interrupt();
                }
                timeoutMS = endTime - System.nanoTime() / 1000000L;
            }
        }
        // The listener's own map is returned, not a copy. Devices that failed or never replied map
        // to null.
        return bodies;
    }
}
