/*
 * Writes device protocol messages to a device's management channel and attaches a Netty write
 * listener that reports the outcome. Some methods take the channel context from the caller.
 * sendManageMessage, sendUpgradeCmd, sendNotifyReply and sendRebuildReply look it up in
 * DeviceContextRegistry by mac instead. Each write is asynchronous: the method returns once
 * writeAndFlush is queued. Success or failure reaches callbacks, logs or context cleanup only
 * later, through the listener. One shared instance is used, and the listeners log through its
 * package-visible logger.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.CommonCode;
import com.jaltatia.omada.device.core.DeviceEventType;
import com.jaltatia.omada.device.core.DeviceResultCallback;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.net.channel.DeviceContextRegistry;
import com.jaltatia.omada.device.net.context.DeviceContexts;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMessageSender {

    /**
     * Package-visible so the listener classes in this package log under this class's logger.
     */
    static final Logger logger = LoggerFactory.getLogger(DeviceMessageSender.class);

    private static final DeviceMessageSender INSTANCE = new DeviceMessageSender();

    private DeviceMessageSender() {

    }

    public static DeviceMessageSender getInstance() {
        return INSTANCE;
    }

    /**
     * A null mac or message is only logged, and the callback is not called. A missing context
     * fails the callback at once with the given slotId. Otherwise the result reaches the callback
     * through SetRequestListener when the write finishes.
     */
    public void sendSetRequest(String mac, ChannelHandlerContext manageCtx, DeviceMessage msg, Integer configKey,
                               DeviceResultCallback callback, Integer slotId) {
        if (mac == null || msg == null) {
            logger.error("Fail to send set request to {} as message is null", mac);
            return;
        }

        if (null == manageCtx) {
            logger.warn("Fail to send set request to {} as manage ctx is null", mac);
            if (callback != null) {
                callback.onFailure(mac, slotId);
            }
            return;
        }

        ChannelFuture channelFuture = manageCtx.writeAndFlush(msg);
        // With neither a callback nor a config key there is nothing to report or record, so the
        // write gets no listener.
        if (null != callback || null != configKey) {
            channelFuture.addListener(new SetRequestListener(this, callback, mac, slotId, configKey, channelFuture));
        }
    }

    /**
     * Follows sendSetRequest, but a listener is attached only when a callback is given, because
     * there is no config key to record.
     */
    public void sendGetRequest(String mac, ChannelHandlerContext manageCtx, DeviceMessage msg,
                               DeviceResultCallback callback, Integer slotId) {
        if (mac == null || msg == null) {
            logger.error("Fail to send get request to {} as message is null", mac);
            return;
        }

        if (null == manageCtx) {
            logger.warn("Fail to send get request to {} as manage ctx is null", mac);
            if (callback != null) {
                callback.onFailure(mac, slotId);
            }
            return;
        }

        ChannelFuture channelFuture = manageCtx.writeAndFlush(msg);
        if (null != callback) {
            channelFuture.addListener(new GetRequestListener(this, mac, callback, slotId));
        }
    }

    /**
     * The context comes from the registry; when none is registered, the message is dropped with a
     * warning and nothing else happens.
     */
    public void sendManageMessage(String mac, DeviceMessage msg) {
        ChannelHandlerContext manageCtx = DeviceContextRegistry.getManageContext(mac);
        if (null == manageCtx) {
            logger.warn("manage ctx is null for mac :{}", mac);
            return;
        }
        manageCtx.writeAndFlush(msg).addListener(new InformReplyListener(this, mac));
    }

    /**
     * @param manageCtx maybe null
     */
    public void sendForgetRequest(String mac, ChannelHandlerContext manageCtx, DeviceMessage msg, boolean isReset) {
        if (null == msg) {
            logger.error("Invalid null forget message");
            return;
        }
        // With no channel there is nothing to send, so the device context is removed at once,
        // regardless of isReset. When a channel exists, ForgetRequestListener removes the context
        // after the write, and only for a non-reset forget.
        if (manageCtx == null) {
            logger.debug("ChannelHandlerContext of {} not exist, no need send forget message", mac);
            DeviceContexts.remove(mac);
            return;
        }
        manageCtx.writeAndFlush(msg).addListener(new ForgetRequestListener(this, isReset, mac));
    }

    public void sendUpgradeCmd(String mac, DeviceMessage msg) {
        if (null == msg) {
            logger.error("Invalid null upgrade cmd message");
            return;
        }

        ChannelHandlerContext manageCtx = DeviceContextRegistry.getManageContext(mac);
        // Publishing UPGRADE_STATUS with UPGRADE_FAILED reports the upgrade as failed even though
        // no command was sent.
        if (manageCtx == null) {
            logger.warn("manage ctx is null for mac :{}", mac);
            NetEventNotifier.publish(DeviceEventType.UPGRADE_STATUS, null, CommonCode.UPGRADE_FAILED, mac);
            return;
        }

        manageCtx.writeAndFlush(msg).addListener(new UpgradeCmdListener(this, mac));
    }

    public void sendNotifyReply(String mac, DeviceMessage msg) {
        ChannelHandlerContext manageCtx = DeviceContextRegistry.getManageContext(mac);
        if (manageCtx == null) {
            logger.warn("Manage ctx is null for mac: {}", mac);
            return;
        }
        manageCtx.writeAndFlush(msg).addListener(new NotifyReplyListener(this, mac));
    }

    /**
     * Returns the context the reply was written to, or null when the device has no registered
     * management context. After the write, RebuildReplyListener switches that pipeline to manage
     * handling using storedKey.
     */
    public ChannelHandlerContext sendRebuildReply(String mac, DeviceMessage msg, byte[] storedKey) {
        ChannelHandlerContext ctx = DeviceContextRegistry.getManageContext(mac);
        if (ctx == null) {
            logger.warn("Manage ctx is null for mac: {}", mac);
            return null;
        }
        ctx.writeAndFlush(msg).addListener(new RebuildReplyListener(this, ctx, storedKey, mac));
        return ctx;
    }

}
