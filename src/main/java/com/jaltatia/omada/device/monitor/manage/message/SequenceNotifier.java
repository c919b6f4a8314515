/*
 * Process-wide singleton callback for per-message send results. A success is only logged at debug
 * level. A failure looks up the listeners kept in ListenerListCache under the MAC and sequence id
 * and calls onFailed on each of them.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.device.core.DeviceSettingCallback;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ListenerListCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Send result of a set or get request, keyed by device MAC and sequence id. A failed send fails
 * the listeners waiting on that sequence id; a successful send leaves them waiting for the reply.
 */
public class SequenceNotifier implements DeviceSettingCallback {

    private static final Logger logger = LoggerFactory.getLogger(SequenceNotifier.class);

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SequenceNotifier INSTANCE = new SequenceNotifier();

    private SequenceNotifier() {
    }

    public static SequenceNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(String mac, Integer seq) {
        logger.debug("Message {} sent to {}", seq, mac);
    }

    @Override
    public void onFailure(String mac, Integer seq) {
        // A null sequence id cannot be matched to any cached listener, so the call returns without
        // notifying anyone.
        if (seq == null) {
            return;
        }
        List<RespListener> listeners = ListenerListCache.takeListenersWithLock(mac, seq);
        // A null or empty listener list also ends the call quietly.
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for (RespListener listener : listeners) {
            // Each listener receives only the MAC, not the sequence id.
            listener.onFailed(mac);
        }
    }
}
