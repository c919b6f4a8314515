/*
 * Logs the outcome of an initial-setting sync write: info on success, and warn with the cause on
 * failure. It changes no state and notifies no one.
 */
package com.jaltatia.omada.device.net;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class InitialSettingSyncListener implements ChannelFutureListener {
    final InitialSettingSender parent;
    final String mac;

    InitialSettingSyncListener(InitialSettingSender parent, String mac) {
        this.parent = parent;
        this.mac = mac;
    }

    public void onSendComplete(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            InitialSettingSender.logger.info("success to send InitialSettingSync to {}", this.mac);
        } else {
            InitialSettingSender.logger.warn("Failed to send InitialSettingSync to {}", this.mac, channelFuture.cause());
        }
    }

    public void operationComplete(ChannelFuture future) throws Exception {
        this.onSendComplete(future);
    }
}
