package com.jaltatia.omada.device.net.server.upgrade.handler;

import com.jaltatia.omada.common.constant.UpgradeStatusCode;
import com.jaltatia.omada.common.util.JsonUtil;
import com.jaltatia.omada.device.model.DeviceEventType;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.context.upgrade.DeviceUpgradeContext;
import com.jaltatia.omada.device.net.dispatch.NetEventDispatcher;
import com.jaltatia.omada.device.net.message.AdoptChannelUtil;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeChannelHandler extends ChannelHandlerAdapter {

    private ChannelHandlerContext channelContext;
    private String deviceMac = null;

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeChannelHandler.class);

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.channelContext = ctx;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        LOGGER.warn("Triggered userEventTriggered evt is {}.", evt);
        if (evt instanceof IdleStateEvent) {
            LOGGER.warn("Read or write time out {} {}", deviceMac, evt);
            NetEventDispatcher.publish(DeviceEventType.NET_UPGRADE_REPLY, null, null, deviceMac);
            ctx.channel().close();
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object o) {

        LOGGER.debug("Upgrade channel read.");
        DeviceMessage msg = (DeviceMessage) o;
        boolean isHandled = false;

        try {
            isHandled = this.handleMessage(msg);
        } finally {
            if (isHandled) {
                ReferenceCountUtil.release(o);
            } else {
                LOGGER.warn("Unknown message type {} msg {}.", deviceMac, o);
                ctx.fireChannelRead(o);   // pass to next handler
            }
        }
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.warn(deviceMac + " with ip " + AdoptChannelUtil.getRemoteIp(ctx) + " upgrade channel exception: " + cause.getMessage(), cause);
        if (deviceMac != null) {
            NetEventDispatcher.publish(DeviceEventType.NET_UPGRADE_REPLY, null, null, deviceMac);
        }
        ctx.close();
    }

    private boolean handleMessage(DeviceMessage msg) {

        recordMac(msg);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(JsonUtil.toJson(msg));
        }

        DeviceHeader header = msg.getHeader();
        if (header == null) {
            return false;
        }

        final int type = header.getType();
        final String mac = header.getMac();

        if (type == MessageType.PRE_CONNECT_INFO.getValue()) {
            DeviceUpgradeContext.register(mac, channelContext);
            NetEventDispatcher.publish(DeviceEventType.NET_UPGRADE_STATUS, null, UpgradeStatusCode.UPGRADE_CHANNEL_OK, mac);
            return true;
        }

        return false;
    }

    private void recordMac(DeviceMessage msg) {
        DeviceHeader header = msg.getHeader();
        if (header == null) {
            return;
        }
        if (deviceMac == null) {
            deviceMac = header.getMac();
        } else if (!Objects.equals(deviceMac, header.getMac())) {
            LOGGER.warn("income upgrade message's mac changed from {} to {}", deviceMac, header.getMac());
        }
    }


}
