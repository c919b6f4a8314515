/*
 * Tracks replies from several devices on its own maps and waits until all expected devices have
 * replied or failed. Each sent MAC is registered as not yet received, and a reply or a failure
 * marks it received and wakes waiters. awaitResponses polls every 500 ms until isNotified is true
 * or the timeout passes. The inherited single-reply state of NotifyReqListener is not updated by
 * these overrides.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.MessageBody;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class MultiDevicesNotifyReqListener<E extends MessageBody> extends NotifyReqListener<E> {

    private static final Logger logger = LoggerFactory.getLogger(MultiDevicesNotifyReqListener.class);
    /**
     * Upper bound of each wait, so completion is rechecked at least twice a second.
     */
    private static final int pollIntervalMs = 500;

    /**
     * Keyed by MAC: the reply body, null until a reply arrives and left null for failed devices. A
     * MAC sent twice keeps one entry.
     */
    protected Map<String, E> bodies = new HashMap<>();
    protected Map<String, Boolean> received = new HashMap<>();

    /**
     * Number of devices expected to be sent to. It is unboxed in isNotified, so it must not be
     * null.
     */
    private Integer deviceNum;

    public MultiDevicesNotifyReqListener(Integer deviceNum) {
        this.deviceNum = deviceNum;
    }

    /**
     * Registers the MAC as pending. Without this call a device's reply is still recorded, but the
     * expected count may not be reached.
     */
    @Override
    public void onSent(String mac) {
        synchronized (this) {
            bodies.put(mac, null);
            received.put(mac, false);
        }
    }

    /**
     * A failed device counts as finished so waiters do not sit out the timeout for it. Its body
     * stays null.
     */
    @Override
    public void onFailed(String mac) {
        synchronized (this) {
            received.put(mac, true);
            notifyAll();
        }
    }

    @Override
    public boolean onResponse(E body, String mac) {
        synchronized (this) {
            bodies.put(mac, body);
            received.put(mac, true);
            notifyAll();
        }
        return true;
    }

    /**
     * The remaining time is recomputed from a fixed end time after each wake. The returned map is
     * the listener's own, not a copy.
     */
    public Map<String, E> awaitResponses(long timeoutMS) {
        long endTime = System.nanoTime() / 1000000L + timeoutMS;
        synchronized (this) {
            while (!isNotified() && timeoutMS > 0) {
                try {
                    this.wait(pollIntervalMs);
                }catch (InterruptedException e) {
                    logger.debug("get InterruptedException wile wait for get response");
                    Thread.currentThread().interrupt();
                }
                timeoutMS = endTime - System.nanoTime() / 1000000L;
            }
        }
        return bodies;
    }

    /**
     * Example: deviceNum 3 with only two MACs sent gives false even if both replied. With three
     * sent and one still false, it also gives false.
     */
    public boolean isNotified() {
        synchronized (this) {
            return received.size() >= deviceNum && !received.values().contains(false);
        }
    }
}
