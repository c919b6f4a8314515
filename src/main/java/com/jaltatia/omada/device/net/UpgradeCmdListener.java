/*
 * Netty calls operationComplete once the upgrade request write finishes. It passes the future to
 * onUpgradeCmdDone, which logs the outcome and then reports it for the stored MAC through
 * NetEventNotifier.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.CommonCode;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

/**
 * Turns the upgrade command write result into a single UPGRADE_STATUS event: UPGRADE_REQUEST_SENT
 * on success, UPGRADE_FAILED otherwise.
 */
class UpgradeCmdListener implements ChannelFutureListener {
    final DeviceMessageSender parent;
    final String mac;

    UpgradeCmdListener(DeviceMessageSender parent, String mac) {
        this.parent = parent;
        this.mac = mac;
    }

    public void onUpgradeCmdDone(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            DeviceMessageSender.logger.info("success send upgrade request to {}", this.mac);
            // Both branches pass null as the second argument. Only the status code differs between
            // success and failure.
            NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, CommonCode.UPGRADE_REQUEST_SENT, this.mac);
        } else {
            // The cause comes after the single placeholder, so SLF4J logs it as the exception
            // along with its stack trace.
            DeviceMessageSender.logger.error("failed send upgrade request to {}",this.mac, channelFuture.cause());
            NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, CommonCode.UPGRADE_FAILED, this.mac);
        }
    }

    public void operationComplete(ChannelFuture future) throws Exception {
        this.onUpgradeCmdDone(future);
    }
}
