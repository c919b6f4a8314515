/*
 * Sends an initial-setting sync message over a management context supplied by the caller.
 * InitialSettingSyncListener only logs the outcome, so callers get no result back.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.message.DeviceMessage;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialSettingSender {

    private static final InitialSettingSender INSTANCE = new InitialSettingSender();

    static final Logger logger = LoggerFactory.getLogger(InitialSettingSender.class);

    private InitialSettingSender() {

    }

    public static InitialSettingSender getInstance() {
        return INSTANCE;
    }

    public void sendInitialSettingSync(String mac, ChannelHandlerContext manageCtx, DeviceMessage msg) {
        if (null == msg) {
            logger.warn("Failed to send InitialSettingSync to {} , message is null", mac);
            return;
        }

        // Only the message is checked here, so callers must pass a non-null manageCtx.
        manageCtx.writeAndFlush(msg).addListener(new InitialSettingSyncListener(this, mac));
    }
}
