/*
 * Handles decoded discovery messages from a Netty pipeline: each one updates the shared per-MAC
 * device context registry and, when that update says so, publishes a NET_DISCOVERY event.
 * channelRead0 hands the message to handleDiscovery, which contains failures. publishDiscovery
 * checks the input and the controller state, then calls shouldPublish. shouldPublish re-reads the
 * registry and retries a compare-and-replace until one attempt wins or it decides to ignore the
 * message. The device's net status decides whether the context is created, refreshed, moved to
 * pre-adopt or reset.
 */
package com.jaltatia.omada.device.net.server.discovery.dispatch;

import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.status.DeviceStatus;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.util.DeviceMessageUtils;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.device.net.server.discovery.DiscoveryMsgBO;
import com.jaltatia.omada.device.net.server.discovery.handler.PreAdoptRequestSender;
import com.jaltatia.omada.device.net.context.DeviceContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declared without a type argument, so the handler accepts every inbound message and channelRead0
 * casts it itself.
 */
public class DiscoveryHandler extends SimpleChannelInboundHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryHandler.class);

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The exception is logged and not passed on, and the channel is not closed here.
        LOGGER.warn("Discovery handler exception caught :", cause.getMessage(), cause);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // A message of any other type throws ClassCastException here, and Netty hands that
        // exception to exceptionCaught.
        DiscoveryMsgBO discoveryMsgBO = (DiscoveryMsgBO) msg;
        handleDiscovery(ctx, discoveryMsgBO);
    }

    protected void handleDiscovery(ChannelHandlerContext ctx, DiscoveryMsgBO discoveryMsgBO) {
        try {
            publishDiscovery(ctx, discoveryMsgBO);
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while handle discovery msg {}", discoveryMsgBO);
            // Sets the interrupt flag again so code further up this thread still sees it.
            Thread.currentThread().interrupt();
        }  catch (Exception e) {
            // Other failures, including a null net status hitting the switch in shouldPublish, end
            // with a log, so later messages are still handled.
            LOGGER.warn("Failed to handle discovery msg {}", discoveryMsgBO);
            LOGGER.warn(e.getMessage(), e);
        }
    }

    /**
     * Updates the device context and publishes a discovery event when needed.
     * @param ctx
     * @param discoveryMsgBO
     * @throws Exception
     */
    public void publishDiscovery(ChannelHandlerContext ctx, DiscoveryMsgBO discoveryMsgBO) throws Exception  {

        if (discoveryMsgBO == null || discoveryMsgBO.getDiscoveryMsg() == null) {
            LOGGER.error("Discovery message is null.");
            return;
        }

        final DecodedDeviceMessage discoveryMsg = discoveryMsgBO.getDiscoveryMsg();
        final String mac = discoveryMsg.getHeader().getMac();

        // The check runs before shouldPublish, so the registry is left untouched while the
        // controller is restoring or importing a site.
        if (ControllerStatus.getRestoring() || ControllerStatus.isImportingSite()) {
            LOGGER.debug("forbid to DiscoveryEventListener while controller is restoring or importing site");
            return;
        }

        // shouldPublish changes the registry as a side effect, so it must run before the event
        // goes out, and it runs once per message.
        if (shouldPublish(discoveryMsg.getHeader().getMac(), discoveryMsg, discoveryMsgBO.getDeviceAddr(), ctx)) {
            if (LOGGER.isDebugEnabled()) {
                // Reads the address from the context just written, so it shows this message's
                // sender.
                LOGGER.debug("Publish discovery event for mac: {}, remote ip: {}", mac, DeviceContextCache.getInetAddress(mac));
            }
            NetEventNotifier.knock(EventType.NET_DISCOVERY, DecodedDeviceMessage.class, discoveryMsg, mac);
        } else {
            LOGGER.debug("No need to publish discovery event for {}", discoveryMsg.getHeader().getMac());
        }
    }

    /**
     *
     * @param mac mac
     * @param discoveryMsg 发现消息
     * @param remote 设备地址
     * @param ctx
     * @return 设备context中是否可以发布设备发现事件
     */
    public boolean shouldPublish(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote, ChannelHandlerContext ctx) {

        // Each pass works on a fresh read. A false result from a helper means another thread
        // replaced the entry in between, so the loop reads again.
        for (;;) {
            // 根据发现事件更新设备deviceContext
            final DeviceContext deviceContext = DeviceContextCache.getContext(mac);

            if (deviceContext == null) {
                if (createContext(mac, discoveryMsg, remote)) {
                    return true;
                }
                continue;
            }

            switch (deviceContext.getNetStatus()) {
                case DISCOVERY:
                    if (refreshDiscoveryContext(mac, discoveryMsg, remote, deviceContext)) {
                        return true;
                    }
                    continue;

                case ADOPTING:
                case ADOPTING_PRE_ADOPT:
                    if (sendPreAdoptRequest(mac, discoveryMsg, remote, deviceContext, ctx)) {
                        // A pre-adopt request was sent, so no discovery event is published.
                        return false;
                    }
                    continue;
                default:
                    // A device seen recently in another status is left alone: lastSeen 3000 ms ago
                    // is ignored, 6000 ms ago leads to a reset.
                    if (!TimeUtils.isExpiredMs(deviceContext.getLastSeen(), 5000)) {
                        LOGGER.debug("Ignore this discovery msg for {} as device already in {}", mac, deviceContext.getNetStatus());
                        return false;
                    }
                    if (resetToDiscovery(mac, discoveryMsg, remote, deviceContext)) {
                        return true;
                    }
                    continue;
            }
        }
    }

    private boolean createContext(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote) {
        // A null return means the new context went in; a non-null one means another thread
        // registered a context first.
        DeviceContext createContext = DeviceContextCache.addContext(mac, DeviceContext.create(mac, discoveryMsg, remote));

        if (createContext == null) {
            LOGGER.debug("create context for {}", mac);
            return true;
        }
        LOGGER.info("Fail to create context for {}, retry", mac);
        return false;
    }

    private boolean refreshDiscoveryContext(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote, DeviceContext deviceContext) {
        // Only lastSeen, the remote address and the device IP change; the status stays DISCOVERY.
        DeviceContext nextContext = DeviceContext.copyWithLastSeenIp(deviceContext, remote, DeviceMessageUtils.getDiscoveryDeviceIp(discoveryMsg),
                System.currentTimeMillis());
        if (DeviceContextCache.replaceContext(mac, deviceContext, nextContext)) {
            LOGGER.debug("refresh lastSeen of {} in discovery status", mac);
            return true;
        }
        LOGGER.info("Fail to refresh lastSeen of {} in discovery status, retry", mac);
        return false;
    }

    private boolean sendPreAdoptRequest(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote, DeviceContext deviceContext, ChannelHandlerContext ctx) {
        DeviceContext nextContext;
        // An existing pre-adopt context keeps its lastSeen, so repeated discovery messages do not
        // push its expiry forward; coming from ADOPTING, lastSeen is set to now.
        if (DeviceStatus.ADOPTING_PRE_ADOPT.equals(deviceContext.getNetStatus())) {
            // 其他线程正在发送preAdopt
            nextContext = DeviceContext.copyWithDiscovery(deviceContext, remote, DeviceMessageUtils.getDiscoveryDeviceIp(discoveryMsg),
                    deviceContext.getLastSeen(), 60000,
                    DeviceStatus.ADOPTING_PRE_ADOPT);
        } else {
            nextContext = DeviceContext.copyWithDiscovery(deviceContext, remote, DeviceMessageUtils.getDiscoveryDeviceIp(discoveryMsg),
                    System.currentTimeMillis(), 60000,
                    DeviceStatus.ADOPTING_PRE_ADOPT);
        }
        // Only the thread whose replace succeeded goes on to send, so one request goes out per
        // successful state change.
        if (!DeviceContextCache.replaceContext(mac, deviceContext, nextContext)) {
            LOGGER.info("Fail to refresh lastSeen of {} in discovery status, retry", mac);
            return false;
        }
        LOGGER.debug("Going to send pre adopt request to {}", mac);
        PreAdoptRequestSender.getInstance().sendPreAdoptRequest(mac, nextContext, ctx);
        return true;
    }

    private boolean resetToDiscovery(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote, DeviceContext deviceContext) {
        // Builds a fresh context, as for an unknown device, dropping the old status.
        DeviceContext nextContext = DeviceContext.create(mac, discoveryMsg, remote);
        if (DeviceContextCache.replaceContext(mac, deviceContext, nextContext)) {
            LOGGER.info("{} reset to discovery status from {}, close old connection", mac, deviceContext.getNetStatus());
            // Channels are closed only after the replace wins, so a lost race leaves the old
            // connections open for the retry.
            deviceContext.closeChannels();
            return true;
        }
        LOGGER.debug("Fail to reset {} to discovery status, retry", mac);
        return false;
    }
}
