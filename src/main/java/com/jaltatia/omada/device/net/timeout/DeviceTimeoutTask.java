/*
 * Sweeps every cached device context and expires those whose last update is older than their own
 * timeout. run walks DeviceContextCache.getContexts() and picks a handler by net status. Each
 * handler checks expiry, sends a NET_TIMEOUT event with a TimeoutType through NetEventNotifier,
 * and then removes or closes the context.
 */
package com.jaltatia.omada.device.net.timeout;

import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.TimeoutType;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.context.DeviceContexts;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceTimeoutTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(DeviceTimeoutTask.class);

    @Override
    public void run() {
        try {
            for (Map.Entry entry : DeviceContextCache.getContexts().entrySet()) {
                String mac = (String) entry.getKey();
                DeviceContext context = (DeviceContext) entry.getValue();
                switch (context.getNetStatus()) {
                    case ADOPTING_PRE_ADOPT:
                    case ADOPTING_PRE_CONNECT:
                    case ADOPTING:
                        handleAdoptingTimeout(mac, context);
                        break;
                    case ADOPT_SUCCESS:
                        handleAdoptSuccessTimeout(mac, context);
                        break;
                    case DISCOVERY:
                        handlePendingTimeout(mac, context);
                        break;
                    case CONNECTED:
                        handleConnectedTimeout(mac, context);
                        break;
                    // Any other status is only logged; its context is neither expired nor removed.
                    default:
                        log.warn("Invalid net status {} of {}", context.getNetStatus(), mac);
                }
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so an exception from one context ends this pass and
            // the remaining contexts wait for the next run.
            log.warn("Failed to run DeviceTimeoutTask: " + e.getMessage(), e);
        }
    }

    /**
     * A context expires once getTimeout() ms have passed since its last update. The event is
     * dispatched before cleanup. If removeIfUnchanged reports a concurrent change, nothing more is
     * done.
     */
    private void handlePendingTimeout(String mac, DeviceContext context) {
        long lastSeen = context.getLastSeen();
        // With lastSeen at 10,000 and a timeout of 30,000, a run at 35,000 returns here, while a
        // run at 45,000 goes on to expire the context.
        if (!TimeUtils.isExpiredMs(lastSeen, context.getTimeout())) {
            return;
        }

        log.debug("pending {} time out", mac);

        NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.PENDING_TIMEOUT, mac);

        boolean isRemoved = DeviceContexts.removeIfUnchanged(mac, context);
        if (!isRemoved) {
            log.info("{} context had been modified, stop timeout", mac);
            return;
        }
    }

    /**
     * Covers all three adopting states with ADOPT_TIMEOUT. Unlike the pending case, removal goes
     * straight through DeviceContextCache by MAC, without checking that the cached context is
     * still the one read in this pass.
     */
    private void handleAdoptingTimeout(String mac, DeviceContext context) {
        long lastSeen = context.getLastSeen();
        if (!TimeUtils.isExpiredMs(lastSeen, context.getTimeout())) {
            return;
        }
        log.warn("Adopting {} time out", mac);

        // Sending ADOPT_TIMEOUT event
        NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.ADOPT_TIMEOUT, mac);

        DeviceContextCache.removeContext(mac);
    }

    /**
     * ADOPT_SUCCESS contexts time out like connected ones: the same CONNECTED_TIMEOUT event is
     * sent and closeIfUnchanged is asked to close the context, with its result ignored.
     */
    private void handleAdoptSuccessTimeout(String mac, DeviceContext context) {
        long lastSeen = context.getLastSeen();
        if (TimeUtils.isExpiredMs(lastSeen, context.getTimeout())) {
            log.info("adopt success device time out for {}", mac);

            // Sending CONNECTED_TIMEOUT event
            NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.CONNECTED_TIMEOUT, mac);

            DeviceContexts.closeIfUnchanged(mac, context);
        }
    }

    private void handleConnectedTimeout(String mac, DeviceContext context) {
        long lastSeen = context.getLastSeen();
        if (TimeUtils.isExpiredMs(lastSeen, context.getTimeout())) {
            log.info("Connected device time out for {}", mac);

            // Sending CONNECTED_TIMEOUT event
            NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.CONNECTED_TIMEOUT, mac);
            // Closing happens after the event is sent, and the boolean returned is not checked.
            DeviceContexts.closeIfUnchanged(mac, context);
        }
    }
}
