/*
 * Closes the adopt and manage channels of each device named in a multi-device disconnect event.
 * The contexts stay registered, and any MAC without a context is skipped with a warning.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.AbstractEvent;
import com.jaltatia.omada.device.event.MultiDeviceEvent;
import com.jaltatia.omada.device.handler.EqualityBase;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides onEvent directly instead of doProcess, so it receives the raw event rather than a
 * DeviceEvent.
 */
public class DisconnectHandler extends EqualityBase {

    private static final Logger logger = LoggerFactory.getLogger(DisconnectHandler.class);

    @Override
    public void onEvent(AbstractEvent event) {
        // Any event that is not a MultiDeviceEvent fails this cast.
        Set<String> macs = ((MultiDeviceEvent) event).getDeviceIds();
        // The map is fetched once and each MAC is looked up in it, instead of calling getContext
        // per MAC.
        Map<String, DeviceContext> ctxMap = DeviceContextCache.getContexts();

        for (String mac : macs) {
            DeviceContext ctx = ctxMap.get(mac);
            // A missing MAC only skips that device; the rest of the set is still handled.
            if (ctx == null) {
                logger.warn("{} context not exist, stop handler MONITOR_DISCONNECT", mac);
                continue;
            }

            logger.info("handle MONITOR_DISCONNECT for mac {}", mac);
            // Only the channels are closed; the context stays registered.
            ctx.closeChannels();
        }


    }

}
