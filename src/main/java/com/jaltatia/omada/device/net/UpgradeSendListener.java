/*
 * Netty callback for one upgrade-file write. When the write future completes, it logs the result
 * and raises a NET_UPGRADE_STATUS event for the device's MAC: FILE_CHECKING on success,
 * FILE_SEND_FAIL on failure.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

class UpgradeSendListener implements ChannelFutureListener {

    final String mac;

    final UpgradeFileSender owner;

    UpgradeSendListener(UpgradeFileSender owner, String mac) {
        this.owner = owner;
        this.mac = mac;
    }

    public void onSendComplete(ChannelFuture future) throws Exception {
        if (future.isSuccess()) {
            UpgradeFileSender.logger.info("success send upgrade file to mac {}", mac);
            NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, UpgradeState.FILE_CHECKING, mac);
        }
        else {
            // The cause has no placeholder of its own, so SLF4J logs it as the exception with its
            // stack trace.
            UpgradeFileSender.logger.warn("failed send upgrade file to mac {}", mac, future.cause());
            NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, UpgradeState.FILE_SEND_FAIL, mac);
        }
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        // Netty calls this once, after the write has completed.
        onSendComplete(future);
    }
}
