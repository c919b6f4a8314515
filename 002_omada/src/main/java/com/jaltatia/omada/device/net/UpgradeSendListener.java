package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.UpgradeFileStatus;
import com.jaltatia.omada.device.event.DeviceEventType;
import com.jaltatia.omada.device.net.monitor.StatusNotifier;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

/**
 * Turns the result of one upgrade-file write into a status event for that device's mac.
 */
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
            // A sent file moves to FILE_CHECKING rather than a finished state; the device still
            // has to check it.
            StatusNotifier.notifyStatus(DeviceEventType.NET_UPGRADE_STATUS, null, UpgradeFileStatus.FILE_CHECKING, mac);
        }
        else {
            UpgradeFileSender.logger.warn("failed send upgrade file to mac {}", mac, future.cause());
            StatusNotifier.notifyStatus(DeviceEventType.NET_UPGRADE_STATUS, null, UpgradeFileStatus.FILE_SEND_FAIL, mac);
        }
    }

    @Override
    public void operationComplete(Future future) throws Exception {
        // The cast holds because this listener is only added to the ChannelFuture returned by
        // writeAndFlush.
        onSendComplete((ChannelFuture) future);
    }
}
