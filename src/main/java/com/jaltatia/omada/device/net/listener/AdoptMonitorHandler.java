/*
 * Handles MONITOR_ADOPT events that carry an Authentication payload. It atomically swaps the
 * device's cached context for a copy holding the user name and password, the current time, the
 * value 40000 and the ADOPTING status.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.event.status.DeviceStatus;
import com.jaltatia.omada.device.message.Authentication;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理设备adopt，更新设备上下文中的认证信息
 */
public class AdoptMonitorHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(AdoptMonitorHandler.class);

    @Override
    public void doProcess(DeviceEvent event) {
        EventMessage content = event.getMessage();

        // Anything that is not an Authentication, including a null payload, is logged and dropped.
        if (!(content.getMessageContent() instanceof Authentication)) {
            logger.error("Invalid message {} of {}", content.getMessageContent(), EventType.MONITOR_ADOPT);
            return;
        }

        Authentication auth = (Authentication) event.getMessage().getMessageContent();
        String mac = event.getDeviceId();

        // The returned context is used only for the null check. A null result means no context was
        // cached for this MAC.
        DeviceContext ctx = refreshContextWithAuth(mac, auth);
        if (null == ctx) {
            logger.warn("{} device not exist, stop handle MONITOR_ADOPT", mac);
            return;
        }
    }

    /**
     * Optimistic retry loop: read the current context, build a copy, and store it only if the
     * cache still holds the context that was read. If another thread swaps the context first, the
     * loop rereads and retries. It ends when a swap succeeds or the entry disappears.
     */
    private static DeviceContext refreshContextWithAuth(String mac, Authentication auth) {
        while (true) {
            DeviceContext ctx = DeviceContextCache.getContext(mac);
            if (ctx == null) {
                logger.warn("Failed to update lastSeen, old context of {} is null", mac);
                return null;
            }

            DeviceContext newCtx = DeviceContext.copyWithCredentials(ctx, System.currentTimeMillis(),
                    40000, DeviceStatus.ADOPTING, auth.getUserName(), auth.getPassword());
            boolean isUpdated = DeviceContextCache.replaceContext(mac, ctx, newCtx);
            if (isUpdated) {
                return newCtx;
            }
        }
    }

}
