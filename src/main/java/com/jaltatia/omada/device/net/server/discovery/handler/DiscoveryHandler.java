/*
 * Receives decoded discovery messages from a Netty pipeline and updates the per-MAC DeviceContext
 * held in DeviceContextCache. It publishes a NET_DISCOVERY event through NetEventNotifier when the
 * device is new, still discovering, or stale. channelRead0 passes each message to handleMessage,
 * which catches failures, and publishDiscoveryEvent first drops everything while the controller is
 * restoring or importing a site. checkDeviceContext then chooses by the cached net status and
 * writes the new context with addContext or replaceContext; when such a write reports failure, it
 * re-reads the cache and decides again. Devices in ADOPTING or ADOPTING_PRE_ADOPT get a pre-adopt
 * request through PreAdoptRequestSender instead of an event.
 */
package com.jaltatia.omada.device.net.server.discovery.handler;

import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.status.DeviceStatus;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.util.DeviceMessageUtils;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.server.discovery.DiscoveryMsgBO;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description:Handler for publishing discover event.
 */
public class DiscoveryHandler extends SimpleChannelInboundHandler<DiscoveryMsgBO> {
    private static final Logger logger = LoggerFactory.getLogger(DiscoveryHandler.class);

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Only logs; the exception is not passed further down the pipeline and the channel is left
        // open.
        logger.warn("Discovery handler exception caught :", cause.getMessage(), cause);
    }

    /**
     * handle message.
     *
     * @param ctx
     * @param discoveryMsgBO
     */
    protected void handleMessage(ChannelHandlerContext ctx, DiscoveryMsgBO discoveryMsgBO) {
        try {
            publishDiscoveryEvent(ctx, discoveryMsgBO);
        } catch (InterruptedException e) {
            logger.warn("InterruptedException while handle discovery msg {}", discoveryMsgBO);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code that runs later on this thread.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Any other Exception is logged and dropped here, so failures from publishing never
            // reach exceptionCaught.
            logger.warn("Failed to handle discovery msg {}", discoveryMsgBO);
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * publish discovery event.
     *
     * @param ctx
     * @param discoveryMsgBO
     */
    public void publishDiscoveryEvent(ChannelHandlerContext ctx, DiscoveryMsgBO discoveryMsgBO) throws Exception {
        // A null wrapper or a null decoded payload skips all cache work and ends at the error log
        // below.
        if (discoveryMsgBO != null && discoveryMsgBO.getDiscoveryMsg() != null) {
            DecodedDeviceMessage decodedDeviceMessage = discoveryMsgBO.getDiscoveryMsg();
            String deviceMac = decodedDeviceMessage.getHeader().getMac();

            // discovery messages are ignored while controller is restoring or importing site
            if (ControllerStatus.getRestoring() || ControllerStatus.isImportingSite()) {
                logger.debug("forbid to DiscoveryEventListener while controller is restoring or importing site");
                // Returning here leaves the cache untouched, so no context is created, refreshed
                // or reset during a restore or import.
                return;
            }

            // This call both decides whether to publish and updates the cache, so the context is
            // already stored or changed by the time the event goes out.
            if (!checkDeviceContext(decodedDeviceMessage.getHeader().getMac(), decodedDeviceMessage,
                    discoveryMsgBO.getDeviceAddr(), ctx)) {
                logger.debug("No need to publish discovery event for {}", decodedDeviceMessage.getHeader().getMac());
                return;
            }
            // The guard skips the extra cache lookup for the remote address when debug logging is
            // off.
            if (logger.isDebugEnabled()) {
                logger.debug("Publish discovery event for mac: {}, remote ip: {}", deviceMac,
                        DeviceContextCache.getInetAddress(deviceMac));
            }
            // Listeners get the decoded message itself, with the MAC as the key.
            NetEventNotifier.knock(EventType.NET_DISCOVERY, DecodedDeviceMessage.class, decodedDeviceMessage,
                    deviceMac);
            return;
        }
        logger.error("Discovery message is null.");
    }

    /**
     * Returns true when a fresh context was stored, a DISCOVERY context was refreshed, or a stale
     * context was reset, which are the cases where the caller publishes. It returns false when a
     * pre-adopt request was sent or a recently seen context is left alone. The loop has no retry
     * limit and ends only when one of these branches returns.
     */
    public boolean checkDeviceContext(String deviceMac, DecodedDeviceMessage decodedDeviceMessage,
            InetSocketAddress remoteAddress, ChannelHandlerContext ctx) {
        while (true) {
            DeviceContext deviceContext = DeviceContextCache.getContext(deviceMac);
            // 1. create to discovery status
            if (deviceContext == null) {
                if (createDeviceContext(deviceMac, decodedDeviceMessage, remoteAddress)) {
                    return true;
                } else {
                    // A non-null result from addContext sends the loop back to read the context
                    // again and take the switch path.
                    continue;
                }
            }
            switch (deviceContext.getNetStatus()) {
                // 2. refresh lastSeen in discovery status
                case DISCOVERY:
                    if (refreshDeviceContext(deviceMac, decodedDeviceMessage, remoteAddress, deviceContext)) {
                        return true;
                    } else {
                        continue;
                    }
                // 3. send pre adopt when device is adopting or adoptingPreAdopt
                case ADOPTING:
                case ADOPTING_PRE_ADOPT:
                    // After a successful send, false is returned, so an adopting device gets the
                    // pre-adopt request but no discovery event.
                    if (sendPreAdoptRequest(deviceMac, decodedDeviceMessage, remoteAddress, deviceContext, ctx)) {
                        return false;
                    } else {
                        continue;
                    }
                // Any other status is judged by its age alone: if TimeUtils.isExpiredMs with 5000
                // says lastSeen is not yet expired, the message is ignored; otherwise the context
                // is rebuilt as a new discovery.
                default:
                    // 4. ignore before timeout otherwise reset to discovery
                    if (!TimeUtils.isExpiredMs(deviceContext.getLastSeen(), 5000)) {
                        logger.debug("Ignore this discovery msg for {} as device already in {}", deviceMac,
                                deviceContext.getNetStatus());
                        return false;
                    } else {
                        if (resetToDiscovery(deviceMac, decodedDeviceMessage, remoteAddress, deviceContext)) {
                            return true;
                        } else {
                            continue;
                        }
                    }
            }
        }
    }

    /**
     * The new context is built from the message and remote address alone; a null return from
     * addContext is taken as the store having succeeded.
     */
    private boolean createDeviceContext(String deviceMac, DecodedDeviceMessage decodedDeviceMessage,
            InetSocketAddress remoteAddress) {
        if (DeviceContextCache.addContext(deviceMac,
                DeviceContext.create(deviceMac, decodedDeviceMessage, remoteAddress)) == null) {
            logger.debug("create context for {}", deviceMac);
            return true;
        } else {
            logger.info("Fail to create context for {}, retry", deviceMac);
            return false;
        }
    }

    /**
     * The copy carries the new remote address, the device IP read from the message and the current
     * time as lastSeen.
     */
    private boolean refreshDeviceContext(String deviceMac, DecodedDeviceMessage decodedDeviceMessage,
            InetSocketAddress remoteAddress, DeviceContext deviceContext) {
        if (DeviceContextCache.replaceContext(deviceMac, deviceContext,
                DeviceContext.copyWithLastSeenIp(deviceContext, remoteAddress,
                        DeviceMessageUtils.getDiscoveryDeviceIp(decodedDeviceMessage),
                        System.currentTimeMillis()))) {
            logger.debug("refresh lastSeen of {} in discovery status", deviceMac);
            return true;
        } else {
            logger.info("Fail to refresh lastSeen of {} in discovery status, retry", deviceMac);
            return false;
        }
    }

    /**
     * Both branches end in ADOPTING_PRE_ADOPT with 60000. Coming from ADOPTING, lastSeen is set to now.
     * An existing ADOPTING_PRE_ADOPT context keeps its old lastSeen, so repeated discovery messages do
     * not push it forward.
     */
    private boolean sendPreAdoptRequest(String deviceMac, DecodedDeviceMessage decodedDeviceMessage,
            InetSocketAddress remoteAddress,
            DeviceContext deviceContext, ChannelHandlerContext ctx) {
        DeviceContext refreshedDeviceContext;
        if (DeviceStatus.ADOPTING_PRE_ADOPT.equals(deviceContext.getNetStatus())) {
            refreshedDeviceContext = DeviceContext.copyWithDiscovery(deviceContext, remoteAddress,
                    DeviceMessageUtils.getDiscoveryDeviceIp(decodedDeviceMessage),
                    deviceContext.getLastSeen(), 60000,
                    DeviceStatus.ADOPTING_PRE_ADOPT);
        } else {
            refreshedDeviceContext = DeviceContext.copyWithDiscovery(deviceContext, remoteAddress,
                    DeviceMessageUtils.getDiscoveryDeviceIp(decodedDeviceMessage),
                    System.currentTimeMillis(), 60000,
                    DeviceStatus.ADOPTING_PRE_ADOPT);
        }
        // The request is sent only after the cache holds refreshedDeviceContext, and the sender
        // reads its IP and device type from that new context.
        if (DeviceContextCache.replaceContext(deviceMac, deviceContext, refreshedDeviceContext)) {
            logger.debug("Going to send pre adopt request to {}", deviceMac);
            // ctx is the context of the channel the discovery arrived on, so the request goes back
            // over that same channel.
            PreAdoptRequestSender.getInstance().sendPreAdoptRequest(deviceMac, refreshedDeviceContext, ctx);
            return true;
        } else {
            logger.info("Fail to refresh lastSeen of {} in discovery status, retry", deviceMac);
            return false;
        }
    }

    /**
     * The replacement is built exactly as for a brand-new device, so nothing from the old context
     * carries over.
     */
    private boolean resetToDiscovery(String deviceMac, DecodedDeviceMessage decodedDeviceMessage,
            InetSocketAddress remoteAddress, DeviceContext deviceContext) {
        if (DeviceContextCache.replaceContext(deviceMac, deviceContext,
                DeviceContext.create(deviceMac, decodedDeviceMessage, remoteAddress))) {
            logger.info("{} reset to discovery status from {}, close old connection", deviceMac,
                    deviceContext.getNetStatus());
            // Channels are closed on the old context object and only after the swap succeeded, so
            // a failed swap leaves the existing connection open for the retry.
            deviceContext.closeChannels();
            return true;
        } else {
            logger.debug("Fail to reset {} to discovery status, retry", deviceMac);
            return false;
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DiscoveryMsgBO msg) throws Exception {
        // SimpleChannelInboundHandler built with its default constructor releases msg after this
        // returns, so the message must not be kept beyond this call.
        handleMessage(ctx, msg);
    }
}
