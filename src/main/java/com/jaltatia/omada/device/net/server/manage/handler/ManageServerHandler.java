/*
 * Handles decoded messages on a device's encrypted management channel once PreConnectHandler has
 * installed it with the device's MAC. dispatchMessage picks a branch from the header's message
 * type, refreshes or updates the device's DeviceContextCache entry for this channel, and publishes
 * the matching EventType through NetEventNotifier. Inform requests can also trigger a reply, and
 * upgrade responses change the timeout or clear upgrade contexts. Messages that are not handled,
 * or that throw, are logged and passed to the next pipeline handler. The MAC given to the
 * constructor is only compared with each header for a warning; dispatch uses the header's MAC.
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
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.upgrade.UpgradeChannelRegistry;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageServerHandler extends ChannelInboundHandlerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ManageServerHandler.class);
    /**
     * Stays boxed so that ZERO.equals(needReply) also copes with a null needReply, which counts as
     * "reply needed".
     */
    private static final Integer ZERO = 0;
    private String mac;

    public ManageServerHandler(String mac){
        this.mac = mac;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        logger.trace("Manage server handler ctx {}", ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // Assumes the upstream decoder produced a DecodedDeviceMessage; any other type throws
        // outside the try and ends up in exceptionCaught, which closes the channel.
        DecodedDeviceMessage message = (DecodedDeviceMessage) msg;
        boolean handled = false;
        try {
            handled = handleMessage(message, ctx);
        } catch (Exception e) {
            logger.warn("Handle manage msg failed_" + e.getMessage(), e);
        } finally {
            // Covers both a false result and an exception from handleMessage, so failed messages
            // are also passed on.
            if (!handled) {
                logger.warn("Unknown message type");
                ctx.fireChannelRead(msg);
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Unlike PreConnectHandler, every exception is logged with its stack trace before the
        // channel is closed.
        logger.warn(mac + " with ip " + ChannelAddressUtils.getIp(ctx) + " manage channel exception: " + cause.getMessage(), cause);
        ctx.close();
    }

    private boolean handleMessage(DecodedDeviceMessage message, ChannelHandlerContext context) {
        // checkMac only logs, and it guards against a null header itself, so it can run before the
        // null check below.
        checkMac(message);
        DeviceHeader header = message.getHeader();
        if (header == null) {
            return false;
        }
        logger.trace("MESSAGE: {}", header);

        String mac = header.getMac();
        // A device type is required because every branch logs it and the upgrade branch picks its
        // timeout from it; getTimeoutByDeviceType would throw on a null switch value.
        if (message.getDeviceType() == null) {
            logger.warn("Invalid device message for {}, missing device type", mac);
            return false;
        }

        return dispatchMessage(mac, header.getType(), message, context);
    }

    /**
     * Returns true only when a branch fully handled the message; false makes channelRead forward
     * the message to the next handler.
     */
    protected boolean dispatchMessage(String mac, int msgType, DecodedDeviceMessage message, ChannelHandlerContext context) {
        MessageType messageType = MessageType.fromInteger(msgType);
        if (messageType == null) {
            logger.warn("Invalid message type {} for {}", msgType, mac);
            return false;
        }

        DeviceTypeEnum deviceTypeEnum = message.getDeviceType();
        switch (messageType) {
            case INFORM_REQUEST:
                // update device manage status
                logger.debug("We got a inform request from {} {}", deviceTypeEnum, mac);
                int timeout = 5 * 60 * 1000; // 5min
                // Marks the device connected on this channel with a 300,000 ms timeout. If that
                // update fails, no event is sent and no reply is made.
                boolean result = DeviceContextCache.updateConnectedWithTimeout(mac, context, timeout);
                if (!result) {
                    logger.warn("Failed to updateConnectedDeviceContext, ignore this inform from {}", mac);
                    return false;
                }
                //notify event listeners
                NetEventNotifier.knock(EventType.NET_INFO, DeviceMessage.class, message, mac);
                // send inform reply if needed
                if (RuntimeFlags.getAvailable() && !ZERO.equals(((BaseInformBody)message.getBody()).getNeedReply())) {
                    sendInformReply(mac, deviceTypeEnum);
                }
                return true;
            case SET_RESPONSE:
                logger.debug("We got a setting response from {} {}", deviceTypeEnum, mac);
                // Each response branch refreshes the cached context for this channel before
                // publishing its event.
                DeviceContextCache.refreshDeviceContext(mac, context);
                NetEventNotifier.knock(EventType.NET_SETTING_REPLY, DeviceMessage.class, message, mac);
                return true;
            case GET_RESPONSE:
                logger.debug("We got a get response from {} {}", deviceTypeEnum, mac);
                DeviceContextCache.refreshDeviceContext(mac, context);
                NetEventNotifier.knock(EventType.NET_GET_REPLY, DeviceMessage.class, message, mac);
                return true;
            case UPGRADE_RESPONSE:
                logger.debug("We got a upgrade response for {}, msg: {}", mac, message);

                DeviceContextCache.refreshDeviceContext(mac, context);
               
                // A body of any other type skips the timeout and upgrade-context handling, but the
                // upgrade event is still published.
                if (message.getBody() instanceof BaseUpgradeRespBody) {
                	BaseUpgradeRespBody upgradeResp = (BaseUpgradeRespBody)message.getBody();
                    if(upgradeResp == null) {
            			logger.error("device[{}] give a  upgrade file check response, but body is null]", mac);
            			return false;
                    }
                	
                	logger.info("device[{}] give a upgrade file check response[errcode={}]", mac, upgradeResp.getErrcode());
                	
                	if (upgradeResp.getErrcode() == ErrorCode.SUCCESS) {
                		logger.debug("upgrade file check ok {}", mac);
                		// For example, a successful check from a GATEWAY sets the device's timeout
                		// to 600,000 ms.
                		timeout = getTimeoutByDeviceType(message.getDeviceType());
                		DeviceContextCache.updateTimeout(mac, timeout);
                	}
                	else if (upgradeResp.getErrcode() == ErrorCode.ERR_UPGRADE_SAME_VERSION) {
                		logger.debug("file is same version, destroy upgrade context for {}", mac);
                		// A same-version result clears only this device's upgrade context, while
                		// any other error code clears every upgrade context.
                		UpgradeChannelRegistry.destroyUpgradeContext(mac);
                	}
                	else {
                		logger.debug("bad upgrade file, destroy all upgrade context for {}", mac);
                		UpgradeChannelRegistry.destroyAllUpgradeContexts();
                	}
                }
                
                NetEventNotifier.knock(EventType.NET_UPGRADE_REPLY, DeviceMessage.class, message, mac);
                return true;
            case EVENT_PORTAL_QUERY:
                logger.debug("We got a portal query for {}, msg {}", mac, message);
                DeviceContextCache.refreshDeviceContext(mac, context);
                // The context is refreshed before this check, so a query that is ignored during a
                // restore still keeps the device alive. The query is then passed to the next
                // handler.
                if(ControllerStatus.getRestoring()){
                    logger.info("Ignore any incoming portal query message while controller is restoring db");
                    return false;
                }
                // Only a PortalQueryBody publishes the event; any other body is reported as
                // unhandled.
                if (message.getBody() instanceof PortalQueryBody) {
                    NetEventNotifier.knock(EventType.NET_PORTAL_QUERY, DeviceMessage.class, message, mac);
                } else {
                    return false;
                }
                return true;
            case FORGET_RESPONSE:
                logger.debug("We got a forget reset response from {} {}", deviceTypeEnum, mac);
                DeviceContextCache.refreshDeviceContext(mac, context);
                NetEventNotifier.knock(EventType.NET_FORGET_REPLY, DeviceMessage.class, message, mac);
                return true;
            // The no-reset variant publishes the same NET_FORGET_REPLY event as the reset variant,
            // so listeners cannot tell the two apart by event type.
            case FORGET_RESPONSE_NO_RESET:
                logger.debug("We got a forget no reset response from {} {}", deviceTypeEnum, mac);
                DeviceContextCache.refreshDeviceContext(mac, context);
                NetEventNotifier.knock(EventType.NET_FORGET_REPLY, DeviceMessage.class, message, mac);
                return true;
            case NOTIFY_REQUEST:
                logger.debug("We got a notify request for {}, msg {}", mac, message);
                DeviceContextCache.refreshDeviceContext(mac, context);
                NetEventNotifier.knock(EventType.NET_NOTIFY_REQUEST, DeviceMessage.class, message, mac);
                return true;
            default:
                logger.warn("Unsupport msg type {} for {}", msgType, mac);
                return false;
        }
    }

    /**
     * AP maps to 300,000 ms, GATEWAY and SWITCH to 600,000 ms, and any other type logs a warning
     * and falls back to 300,000 ms.
     */
    private int getTimeoutByDeviceType(DeviceTypeEnum deviceTypeEnum) {
        switch (deviceTypeEnum) {
            case AP:
                return 5 * 60 * 1000; // 5min
            case GATEWAY:
                return 10 * 60 * 1000; // 10min
            case SWITCH:
                return 10 * 60 * 1000; // 10min
            default:
                logger.warn("Unrecognizable deviceTypeEnum");
                return 5 * 60 * 1000; // 5min default
        }
    }

    private void sendInformReply(String mac, DeviceTypeEnum deviceType) {
        DeviceMessage deviceMessage = DeviceMessageBuilder.buildInformResponse(mac, deviceType);
        // The reply goes through the DeviceMessageSender singleton addressed by MAC rather than
        // being written directly to this channel context.
        DeviceMessageSender.getInstance().sendMessage(mac, deviceMessage);
    }

    private void checkMac(DecodedDeviceMessage message) {
        DeviceHeader header = message.getHeader();
        if (header == null) {
            return;
        }
        // A mismatch is only logged; the message is still dispatched under the MAC in its header.
        if (!Objects.equals(mac, header.getMac())) {
            logger.warn("income manage message's mac changed from {} to {}", mac, header.getMac());
        }
    }
}
