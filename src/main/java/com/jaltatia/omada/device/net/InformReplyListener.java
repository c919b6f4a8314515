/*
 * Logs a failed write of a management message sent by sendManageMessage, with its cause. A
 * successful write produces no log and no further action.
 */
package com.jaltatia.omada.device.net;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class InformReplyListener implements ChannelFutureListener {
    final DeviceMessageSender parent;
    final String mac;
    InformReplyListener(DeviceMessageSender parent, String mac) {
        this.parent = parent;
        this.mac = mac;
    }
    public void onInformReplyDone(ChannelFuture channelFuture) throws Exception {
        if (!channelFuture.isSuccess()) {
            // With one placeholder and a trailing cause, SLF4J logs the cause as the throwable.
            DeviceMessageSender.logger.error("failed send inform reply cmd to {}", this.mac, channelFuture.cause());
        }
    }
    public void operationComplete(ChannelFuture future) throws Exception {
        this.onInformReplyDone(future);
    }
}
