/*
 * Periodically sweeps every cached device context and checks whether it has expired according to
 * its lastSeen time and timeout. The check is chosen by the context's network status. An expired
 * context first has a NET_TIMEOUT event sent through NetEventNotifier. Pending and connected-type
 * contexts are then removed from the cache only if they are unchanged, while adopting contexts are
 * passed to DeviceContextCache.handleAdoptFailed.
 */
package com.jaltatia.omada.device.net.context;

import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.TimeoutType;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceTimeoutTask implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(DeviceTimeoutTask.class);

    @Override
    public void run() {
        // The catch-all matters because an exception thrown by a scheduleAtFixedRate task cancels
        // all later runs, which would end timeout checking for good.
        try {
            Map<String, DeviceContext> ctxMap = DeviceContextCache.getContexts();

            // Contexts are read once per entry, so a handler works with the snapshot ctx, and the
            // IfUnchanged calls guard against it having been replaced since.
            for (Map.Entry<String, DeviceContext> ctxEntry : ctxMap.entrySet()) {
                String mac = ctxEntry.getKey();
                DeviceContext ctx = ctxEntry.getValue();

                switch (ctx.getNetStatus()) {
                    case PENDING:
                        handlePendingTimeout(mac, ctx);
                        break;
                    case ADOPTING:
                    case ADOPTING_STAGE2:
                    case ADOPTING_STAGE3:
                        handleAdoptingTimeout(mac, ctx);
                        break;
                    case ADOPT_SUCCESS:
                        handleAdoptSuccessTimeout(mac, ctx);
                        break;
                    case CONNECTED:
                        handleConnectedTimeout(mac, ctx);
                        break;
                    // Any status not listed above is only logged, and its context is never expired
                    // here.
                    default:
                        logger.warn("Invalid net status {} of {}", ctx.getNetStatus(), mac);
                }
            }
        } catch (Exception e) {
            logger.warn("Failed to run DeviceTimeoutTask: " + e.getMessage(), e);
        }
    }

    /**
     * pending 设备超时，上报发现结果事件，删除设备上下文
     *
     * @param mac 设备mac
     * @param ctx 设备上下文
     */
    private void handlePendingTimeout(String mac, DeviceContext ctx) {
        // Returns early unless TimeUtils reports the lastSeen/timeout pair as expired; the same
        // gate starts every handler below.
        if (!TimeUtils.isExpiredMs(ctx.getLastSeen(), ctx.getTimeout())) {
            return;
        }

        logger.debug("pending {} time out", mac);

        // The event is sent before the removal attempt, so it goes out even when the removal below
        // finds a newer context.
        NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.PENDING_TIMEOUT, mac);

        // Remove without closing channels.
        boolean isRemoved = DeviceContexts.removeIfUnchanged(mac, ctx);
        if (!isRemoved) {
            logger.info("{} context had been modified, stop timeout", mac);
            return;
        }
    }

    /**
     * adopting 设备超时，上报发现结果事件。
     *
     * @param mac 设备mac
     * @param ctx 设备上下文
     */
    private void handleAdoptingTimeout(String mac, DeviceContext ctx) {
        if (!TimeUtils.isExpiredMs(ctx.getLastSeen(), ctx.getTimeout())) {
            return;
        }

        logger.info("Adopting {} time out", mac);

        NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.ADOPT_TIMEOUT, mac);

        // Nothing is removed here directly; what happens after an adopt timeout is left to
        // DeviceContextCache.handleAdoptFailed.
        DeviceContextCache.handleAdoptFailed(mac);
    }

    /**
     * adopt成功的设备超时，上报发现结果事件，删除设备上下文并关闭通道
     *
     * @param mac 设备mac
     * @param ctx 设备上下文
     */
    private void handleAdoptSuccessTimeout(String mac, DeviceContext ctx) {
        if (!TimeUtils.isExpiredMs(ctx.getLastSeen(), ctx.getTimeout())) {
            return;
        }

        logger.info("adopt success device time out for {}", mac);

        // The ADOPT_SUCCESS state reports CONNECTED_TIMEOUT, the same type as the connected case
        // below.
        NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.CONNECTED_TIMEOUT, mac);

        // The boolean result is ignored: if the context was replaced, it stays cached and its
        // channels stay open.
        DeviceContexts.closeIfUnchanged(mac, ctx);
    }

    /**
     * 已连接设备超时，上报发现结果事件，删除设备上下文并关闭通道
     * @param mac 设备mac
     * @param ctx 设备上下文
     */
    private void handleConnectedTimeout(String mac, DeviceContext ctx) {
        if (!TimeUtils.isExpiredMs(ctx.getLastSeen(), ctx.getTimeout())) {
            return;
        }

        logger.info("Connected device time out for {}", mac);

        NetEventNotifier.knock(EventType.NET_TIMEOUT, TimeoutType.class, TimeoutType.CONNECTED_TIMEOUT, mac);

        DeviceContexts.closeIfUnchanged(mac, ctx);
    }

}
