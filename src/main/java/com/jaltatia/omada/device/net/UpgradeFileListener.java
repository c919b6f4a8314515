/*
 * Netty calls operationComplete when the upgrade file write future completes, and it delegates to
 * onUpgradeFileDone. That method chooses a status code from isSuccess, logs the result, and passes
 * the code with the MAC to NetEventNotifier under the upgrade status event type.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.CommonCode;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

/**
 * Publishes UPGRADE_FILE_SENT or UPGRADE_FAILED for one MAC once the file write completes. Success
 * means the bytes were written, not that the device applied them.
 */
class UpgradeFileListener implements ChannelFutureListener {
    final UpgradeFileSender parent;
    final String mac;
    UpgradeFileListener(UpgradeFileSender parent, String mac) {
        this.parent = parent;
        this.mac = mac;
    }
    public void onUpgradeFileDone(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            UpgradeFileSender.logger.info("success send upgrade file to mac {}", this.mac);
            // A failed file write reports the same UPGRADE_FAILED code as a failed command write,
            // so the code alone does not say which step failed.
            NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, CommonCode.UPGRADE_FILE_SENT, this.mac);
        } else {
            // This failure is logged at warn level, unlike the error level in UpgradeCmdListener.
            // The trailing cause is logged as the exception.
            UpgradeFileSender.logger.warn("failed send upgrade file to mac {}", this.mac, channelFuture.cause());
            NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, CommonCode.UPGRADE_FAILED, this.mac);
        }

    }
    public void operationComplete(ChannelFuture future) throws Exception {
        this.onUpgradeFileDone(future);
    }
}
