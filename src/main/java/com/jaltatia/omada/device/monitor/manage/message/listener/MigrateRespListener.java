/*
 * Waits for replies from a set of devices and disconnects each device as soon as its reply
 * arrives. Reply recording and the multi-device completion check come from
 * MultiDevicesRespListener. Waiting rechecks every 500 ms and also stops when the thread is
 * interrupted. The disconnect service is looked up from the Spring context when the listener is
 * built.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class MigrateRespListener<E extends MessageBody> extends MultiDevicesRespListener<E> {
    private static final Logger logger = LoggerFactory.getLogger(MigrateRespListener.class);

    /**
     * Upper bound of each wait, so completion is rechecked at least this often.
     */
    private static final int pollIntervalMs = 500;

    private DisconnectMsgService disconnectMsgService;

    public MigrateRespListener(Integer deviceNum) {
        super(deviceNum);
        this.disconnectMsgService = SpringContextHolder.getBean(DisconnectMsgService.class);
    }

    /**
     * The disconnect runs inside the monitor before the reply is recorded, so a waiter woken by
     * notifyAll sees the device as already disconnected. A slow disconnect delays other callbacks
     * that need this monitor.
     */
    @Override
    public boolean onResponse(E body, String mac) {
        synchronized (this) {
            disconnectMsgService.disconnectDevice(mac);
            bodies.put(mac, body);
            received.put(mac, true);
            notifyAll();
        }
        return true;
    }

    /**
     * Returns the shared reply map once every sent device has replied or failed, when time runs
     * out, or when the thread is interrupted.
     */
    @Override
    public Map<String, E> awaitResponses(long timeoutMS) {
        long endTime = System.nanoTime() / 1000000L + timeoutMS;
        synchronized (this) {
            // The interrupt check lets an interrupted caller leave instead of looping until the
            // timeout.
            while (!Thread.currentThread().isInterrupted() && !allReceived() && timeoutMS > 0) {
                try {
                    this.wait(pollIntervalMs);
                } catch (InterruptedException e) {
                    logger.debug("get InterruptedException while wait for get response");
                    Thread.currentThread().interrupt();
                }
                timeoutMS = endTime - System.nanoTime() / 1000000L;
            }
        }
        return bodies;
    }
}
