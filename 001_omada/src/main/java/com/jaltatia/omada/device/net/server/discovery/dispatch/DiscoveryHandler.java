package com.jaltatia.omada.device.net.server.discovery.dispatch;

import com.jaltatia.omada.common.omadac.Controller;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.model.DeviceEventType;
import com.jaltatia.omada.device.model.status.DeviceStatus2;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.util.DeviceMessageUtils;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.dispatch.NetEventDispatcher;
import com.jaltatia.omada.device.net.server.discovery.DiscoveryMsgBO;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryHandler extends SimpleChannelInboundHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryHandler.class);

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.warn("Discovery handler exception caught :", cause.getMessage(), cause);
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, Object msg) throws Exception {
        DiscoveryMsgBO discoveryMsgBO = (DiscoveryMsgBO) msg;
        handleDiscovery(ctx, discoveryMsgBO);
    }

    protected void handleDiscovery(ChannelHandlerContext ctx, DiscoveryMsgBO discoveryMsgBO) {
        try {
            publishDiscovery(ctx, discoveryMsgBO);
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while handle discovery msg {}", discoveryMsgBO);
            Thread.currentThread().interrupt();
        }  catch (Exception e) {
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

        if (Controller.isRestoring() || Controller.isImportingSite()) {
            LOGGER.debug("forbid to DiscoveryEventListener while controller is restoring or importing site");
            return;
        }

        if (shouldPublish(discoveryMsg.getHeader().getMac(), discoveryMsg, discoveryMsgBO.getDeviceAddr(), ctx)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Publish discovery event for mac: {}, remote ip: {}", mac, DeviceContextRegistry.getAddress(mac));
            }
            NetEventDispatcher.publish(DeviceEventType.NET_DISCOVERY, DecodedDeviceMessage.class, discoveryMsg, mac);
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

        for (;;) {
            // 根据发现事件更新设备deviceContext
            final DeviceContext deviceContext = DeviceContextRegistry.get(mac);

            if (deviceContext == null) {
                if (createContext(mac, discoveryMsg, remote)) {
                    return true;
                }
                continue;
            }

            switch (deviceContext.getStatus()) {
                case DISCOVERY:
                    if (refreshDiscoveryContext(mac, discoveryMsg, remote, deviceContext)) {
                        return true;
                    }
                    continue;

                case ADOPTING_PENDING_PRE_ADOPT:
                case ADOPTING_PRE_ADOPT:
                    if (sendPreAdoptRequest(mac, discoveryMsg, remote, deviceContext, ctx)) {
                        return false;
                    }
                    continue;
                default:
                    if (!TimeUtils.isExpiredMs(deviceContext.getLastSeen(), 5000)) {
                        LOGGER.debug("Ignore this discovery msg for {} as device already in {}", mac, deviceContext.getStatus());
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
        DeviceContext createContext = DeviceContextRegistry.putIfAbsent(mac, DeviceContext.newDiscovery(mac, discoveryMsg, remote));

        if (createContext == null) {
            LOGGER.debug("create context for {}", mac);
            return true;
        }
        LOGGER.info("Fail to create context for {}, retry", mac);
        return false;
    }

    private boolean refreshDiscoveryContext(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote, DeviceContext deviceContext) {
        DeviceContext nextContext = DeviceContext.withLastSeen(deviceContext, remote, DeviceMessageUtils.getDiscoveryDeviceIp(discoveryMsg),
                System.currentTimeMillis());
        if (DeviceContextRegistry.replace(mac, deviceContext, nextContext)) {
            LOGGER.debug("refresh lastSeen of {} in discovery status", mac);
            return true;
        }
        LOGGER.info("Fail to refresh lastSeen of {} in discovery status, retry", mac);
        return false;
    }

    private boolean sendPreAdoptRequest(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote, DeviceContext deviceContext, ChannelHandlerContext ctx) {
        DeviceContext nextContext;
        if (DeviceStatus2.ADOPTING_PRE_ADOPT.equals(deviceContext.getStatus())) {
            // 其他线程正在发送preAdopt
            nextContext = DeviceContext.withStatus(deviceContext, remote, DeviceMessageUtils.getDiscoveryDeviceIp(discoveryMsg),
                    deviceContext.getLastSeen(), 60000,
                    DeviceStatus2.ADOPTING_PRE_ADOPT);
        } else {
            nextContext = DeviceContext.withStatus(deviceContext, remote, DeviceMessageUtils.getDiscoveryDeviceIp(discoveryMsg),
                    System.currentTimeMillis(), 60000,
                    DeviceStatus2.ADOPTING_PRE_ADOPT);
        }
        if (!DeviceContextRegistry.replace(mac, deviceContext, nextContext)) {
            LOGGER.info("Fail to refresh lastSeen of {} in discovery status, retry", mac);
            return false;
        }
        LOGGER.debug("Going to send pre adopt request to {}", mac);
        PreAdoptSender.getInstance().send(mac, nextContext, ctx);
        return true;
    }

    private boolean resetToDiscovery(String mac, DecodedDeviceMessage discoveryMsg, InetSocketAddress remote, DeviceContext deviceContext) {
        DeviceContext nextContext = DeviceContext.newDiscovery(mac, discoveryMsg, remote);
        if (DeviceContextRegistry.replace(mac, deviceContext, nextContext)) {
            LOGGER.info("{} reset to discovery status from {}, close old connection", mac, deviceContext.getStatus());
            deviceContext.closeConnection();
            return true;
        }
        LOGGER.debug("Fail to reset {} to discovery status, retry", mac);
        return false;
    }
}
