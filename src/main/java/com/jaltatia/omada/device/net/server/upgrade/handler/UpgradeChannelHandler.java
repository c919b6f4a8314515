/*
 * Netty inbound handler for a device upgrade connection. When a PRE_CONNECT_INFO message arrives,
 * it registers the channel context under the header mac and reports a CHANNEL_CONNECTED upgrade
 * status. channelActive captures the context before any read, and the first header mac is kept for
 * logging and for failure events. On idle timeout or exception it sends an upgrade reply event
 * with no status and closes the channel. Messages it does not handle go on to the next handler.
 */
package com.jaltatia.omada.device.net.server.upgrade.handler;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.context.upgrade.UpgradeChannelRegistry;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeChannelHandler extends ChannelInboundHandlerAdapter {

    /**
     * Captured at activation and registered when the pre-connect message arrives.
     */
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
            // The reply carries a null status, and a null mac too if no header has been read yet.
            NetEventNotifier.knock(EventType.NET_UPGRADE_REPLY, null, null, deviceMac);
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

        // Handled messages are released here; unhandled ones are forwarded unreleased, so the next
        // handler takes over the reference, and this also happens when handleMessage throws.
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
        LOGGER.warn(deviceMac + " with ip " + ChannelAddressUtils.getRemoteIp(ctx) + " upgrade channel exception: " + cause.getMessage(), cause);
        // No reply is sent for an exception before any header has been read, since there is no mac
        // to key it.
        if (deviceMac != null) {
            NetEventNotifier.knock(EventType.NET_UPGRADE_REPLY, null, null, deviceMac);
        }
        ctx.close();
    }

    private boolean handleMessage(DeviceMessage msg) {

        recordMac(msg);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(JsonUtils.toJson(msg));
        }

        DeviceHeader header = msg.getHeader();
        if (header == null) {
            return false;
        }

        // The header type is unboxed into an int here, so a header with a null type throws
        // NullPointerException, which Netty routes to exceptionCaught.
        final int type = header.getType();
        final String mac = header.getMac();

        if (type == MessageType.PRE_CONNECT_INFO.getValue()) {
            // Keyed by this message's header mac, which can differ from deviceMac once the mac has
            // changed.
            UpgradeChannelRegistry.register(mac, channelContext);
            NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, UpgradeState.CHANNEL_CONNECTED, mac);
            return true;
        }

        return false;
    }

    private void recordMac(DeviceMessage msg) {
        DeviceHeader header = msg.getHeader();
        if (header == null) {
            return;
        }
        // The first header mac wins; a different later mac is only logged.
        if (deviceMac == null) {
            deviceMac = header.getMac();
        } else if (!Objects.equals(deviceMac, header.getMac())) {
            LOGGER.warn("income upgrade message's mac changed from {} to {}", deviceMac, header.getMac());
        }
    }


}
