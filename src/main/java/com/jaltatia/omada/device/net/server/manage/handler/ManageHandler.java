/*
 * Handles decoded device messages on an established manage channel. Each read is checked for a
 * header and a device type, then routed by message type to the device context cache and to
 * NetEventNotifier events, and an inform request may also be answered through DeviceMessageSender.
 * A message that is not handled, or whose handling throws, is passed down the pipeline instead of
 * being dropped. The MAC given at construction is only used for logging; routing always uses the
 * MAC in each message's header.
 */
package com.jaltatia.omada.device.net.server.manage.handler;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.ErrorCode;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.BaseInformBody;
import com.jaltatia.omada.device.message.body.BaseUpgradeRespBody;
import com.jaltatia.omada.device.message.body.PortalQueryBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.upgrade.UpgradeChannelRegistry;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(ManageHandler.class);

    private static final Integer ZERO = 0;

    /**
     * Fixed at construction; compared against each header MAC only to log a change, never to
     * reject a message.
     */
    private String deviceMac;

    public ManageHandler(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        LOG.trace("Manage server handler ctx {}", ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The cast runs outside the try, so a message of another type is not forwarded by the
        // finally block; Netty routes the resulting exception to exceptionCaught, which closes the
        // channel.
        DecodedDeviceMessage message = (DecodedDeviceMessage) msg;
        boolean result = false;
        try {
            result = handleMessage(message, ctx);
        } catch (Exception e) {
            LOG.warn("Handle manage msg failed_" + e.getMessage(), e);
        } finally {
            // False covers every unhandled case, from a missing header to an ignored portal query,
            // as well as any exception, so this warning is logged for all of them and the original
            // message goes to the next inbound handler.
            if (!result) {
                LOG.warn("Unknown message type");
                ctx.fireChannelRead(msg);
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOG.warn(deviceMac + " with ip " + ChannelAddressUtils.getRemoteIp(ctx) +
                " manage channel exception: " + cause.getMessage(), cause);
        // Any pipeline exception ends the manage connection.
        ctx.close();
    }

    /**
     * Deal with msg body by it's msg type
     * @return whether the message was handled
     */
    private boolean handleMessage(DecodedDeviceMessage message, ChannelHandlerContext context) {

        // Runs before the header check; it returns quietly on a null header, which is rejected
        // just below.
        checkMacChange(message);// for log

        DeviceHeader header = message.getHeader();
        if (header == null) {
            return false;
        }
        LOG.trace("MESSAGE: {}", header);

        String mac = header.getMac();

        // Rejecting a missing device type here also means getTimeoutByType never receives null
        // from the upgrade branch.
        if (message.getDeviceType() == null) {
            LOG.warn("Invalid device message for {}, missing device type", mac);
            return false;
        }

        return dispatchByType(mac, header.getType(), message, context);
    }

    /**
     * Returns true only for a recognised type whose branch completed. Every branch except
     * INFORM_REQUEST refreshes the cached device context with this channel before posting its
     * event, so the cache follows the channel the device last spoke on.
     */
    protected boolean dispatchByType(String mac, int headerType, DecodedDeviceMessage message, ChannelHandlerContext context) {

        MessageType type = MessageType.fromInteger(headerType);
        if (type == null) {
            LOG.warn("Invalid message type {} for {}", headerType, mac);
            return false;
        }

        DeviceTypeEnum deviceType = message.getDeviceType();

        switch (type) {
        case INFORM_REQUEST:
            LOG.debug("We got a inform request from {} {}", deviceType, mac);
            // An inform is the one message that renews the connected context with an explicit
            // timeout of 300000; if the cache rejects it, the inform is neither announced nor
            // answered.
            if (!DeviceContextCache.updateConnectedWithTimeout(mac, context, 300000)) {
                LOG.warn("Failed to updateConnectedDeviceContext, ignore this inform from {}", mac);
                return false;
            }
            NetEventNotifier.knock(EventType.NET_INFO, DeviceMessage.class, message, mac);
            // The NET_INFO event is already posted, so listeners see the inform even when no reply
            // is sent. A reply needs the runtime flag to be available and needReply to differ from
            // 0. A body that is not a BaseInformBody throws here, after the event, and channelRead
            // then forwards the message.
            if (RuntimeFlags.getAvailable() && !ZERO.equals(((BaseInformBody)message.getBody()).getNeedReply())){
                sendInformReply(mac, deviceType);
            }
            return true;

        case SET_RESPONSE:
            LOG.debug("We got a setting response from {} {}", deviceType, mac);
            DeviceContextCache.refreshDeviceContext(mac, context);
            NetEventNotifier.knock(EventType.NET_SETTING_REPLY, DeviceMessage.class, message, mac);
            return true;

        case GET_RESPONSE:
            LOG.debug("We got a get response from {} {}", deviceType, mac);
            DeviceContextCache.refreshDeviceContext(mac, context);
            NetEventNotifier.knock(EventType.NET_GET_REPLY, DeviceMessage.class, message, mac);
            return true;

        case UPGRADE_RESPONSE:
            LOG.debug("We got a upgrade response for {}, msg: {}", mac, message);
            DeviceContextCache.refreshDeviceContext(mac, context);
            // The upgrade event below is posted even when the body is not a BaseUpgradeRespBody;
            // only the context bookkeeping depends on the error code.
            if(message.getBody() instanceof BaseUpgradeRespBody){
                BaseUpgradeRespBody body = (BaseUpgradeRespBody)message.getBody();
                // SUCCESS extends this device's timeout by device type, for example to 600000 for
                // a SWITCH. A same-version reply drops only this MAC's upgrade context, while any
                // other error code drops every upgrade context.
                if(body.getErrcode() == ErrorCode.SUCCESS){
                    LOG.debug("upgrade file check ok {}", mac);
                    DeviceContextCache.updateTimeout(mac,getTimeoutByType(message.getDeviceType()));
                } else if(body.getErrcode() == ErrorCode.ERR_UPGRADE_SAME_VERSION){
                    LOG.debug("file is same version, destroy upgrade context for {}", mac);
                    UpgradeChannelRegistry.destroyUpgradeContext(mac);
                } else {
                    LOG.debug("bad upgrade file, destroy all upgrade context for {}", mac);
                    UpgradeChannelRegistry.destroyAllUpgradeContexts();
                }
            }
            NetEventNotifier.knock(EventType.NET_UPGRADE_REPLY, DeviceMessage.class, message, mac);
            return true;

        case EVENT_PORTAL_QUERY:
            LOG.debug("We got a portal query for {}, msg {}", mac, message);
            // The refresh comes before the restoring check, so an ignored portal query still keeps
            // the device's context current, and its false result sends the message downstream.
            DeviceContextCache.refreshDeviceContext(mac, context);
            if (ControllerStatus.getRestoring()) {
                LOG.info("Ignore any incoming portal query message while controller is restoring db");
                return false;
            }
            // Only a PortalQueryBody is announced; any other body falls through to false.
            if (message.getBody() instanceof PortalQueryBody) {
                NetEventNotifier.knock(EventType.NET_PORTAL_QUERY, DeviceMessage.class, message, mac);
                return true;
            }
            return false;

        case FORGET_RESPONSE:
            LOG.debug("We got a forget reset response from {} {}", deviceType, mac);
            DeviceContextCache.refreshDeviceContext(mac, context);
            NetEventNotifier.knock(EventType.NET_FORGET_REPLY, DeviceMessage.class, message, mac);
            return true;

        // Both forget variants post the same NET_FORGET_REPLY event, so listeners must read the
        // message to tell them apart.
        case FORGET_RESPONSE_NO_RESET:
            LOG.debug("We got a forget no reset response from {} {}", deviceType, mac);
            DeviceContextCache.refreshDeviceContext(mac, context);
            NetEventNotifier.knock(EventType.NET_FORGET_REPLY, DeviceMessage.class, message, mac);
            return true;

        case NOTIFY_REQUEST:
            LOG.debug("We got a notify request for {}, msg {}", mac, message);
            DeviceContextCache.refreshDeviceContext(mac, context);
            NetEventNotifier.knock(EventType.NET_NOTIFY_REQUEST, DeviceMessage.class, message, mac);
            return true;

        // Types that MessageType maps but this switch does not list, such as PRE_CONNECT_INFO or
        // REBUILD_REQUEST, land here and return false.
        default:
            LOG.warn("Unsupport msg type {} for {}", headerType, mac);
        }
        return false;
    }

    /**
     * Maps a device type to the timeout set after a successful upgrade check. AP gets 300000,
     * GATEWAY and SWITCH get 600000, and any other type logs a warning and falls back to 300000. A
     * null argument would throw on the switch, which handleMessage prevents.
     */
    private int getTimeoutByType(DeviceTypeEnum dte){
        switch (dte){
            case AP:
                return 300000;
            case GATEWAY:
            case SWITCH:
                return 600000;
            default:
                LOG.warn("Unrecognizable deviceTypeEnum");
                break;
        }
        return 300000;
    }

    /**
     * Builds the inform response for this MAC and device type and hands it to the shared sender,
     * which addresses the device by MAC rather than by this channel.
     */
    private void sendInformReply(String mac, DeviceTypeEnum deviceType) {
        DeviceMessage msg = DeviceMessageBuilder.buildInformResponse(mac, deviceType);
        DeviceMessageSender.getInstance().sendMessage(mac, msg);
    }

    private void checkMacChange(DecodedDeviceMessage message) {
        DeviceHeader header = message.getHeader();
        if (header == null) {
            return;
        }
        // Only warns; the message is still dispatched under the header's MAC.
        if (!Objects.equals(deviceMac, header.getMac())) {
            LOG.warn("income manage message's mac changed from {} to {}", deviceMac, header.getMac());
        }
    }

}
