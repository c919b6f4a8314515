/*
 * Waits for replies from a known number of devices. onSent registers each MAC as pending, and
 * onResponse or onFailed marks it done and wakes any waiter. awaitResponses blocks until
 * allReceived holds or the timeout passes, then returns the reply map. Every access to the two
 * maps is synchronized on the listener, and subclasses share these maps and the allReceived check.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.MessageBody;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class MultiDevicesRespListener<E extends MessageBody> implements RespListener<E> {

    private static final Logger logger = LoggerFactory.getLogger(MultiDevicesRespListener.class);

    /**
     * MAC to reply body. It is null until a reply arrives and stays null for failed devices.
     */
    protected Map<String, E> bodies = new HashMap<>();
    /**
     * MAC to finished flag. Keys are unique, so a MAC sent again is counted once and reset to
     * pending.
     */
    protected Map<String, Boolean> received = new HashMap<>();

    /**
     * Minimum number of registered MACs needed before allReceived can be true.
     */
    private final int deviceNum;

    public MultiDevicesRespListener(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    @Override
    public void onSent(String mac) {
        synchronized (this) {
            bodies.put(mac, null);
            received.put(mac, false);
        }
    }

    /**
     * Marking a failure as received lets the waiter finish without a body for that device.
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
     * Sleeps for the remaining time and is woken by notifyAll. The remaining time is recomputed
     * after each wake so spurious wakeups do not extend the deadline.
     */
    public Map<String, E> awaitResponses(long timeoutMS) {
        long endTime = System.nanoTime() / 1000000L + timeoutMS;
        synchronized (this) {
            while (!allReceived() && timeoutMS > 0) {
                try {
                    this.wait(timeoutMS);
                } catch (InterruptedException e) {
                    logger.debug("get InterruptedException wile wait for get response");
                }
                timeoutMS = endTime - System.nanoTime() / 1000000L;
            }
        }
        return bodies;
    }

    /**
     * Example: deviceNum 2 with MACs a=true and b=false gives false. Once b is marked true,
     * whether by reply or failure, it gives true.
     */
    public boolean allReceived() {
        synchronized (this) {
            return received.size() >= deviceNum && !received.values().contains(false);
        }
    }
}
