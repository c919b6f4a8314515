/*
 * Logs the result of a notify-reply write from sendNotifyReply: info on success, and error with
 * the failure cause otherwise. No callback or state change follows.
 */
package com.jaltatia.omada.device.net;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class NotifyReplyListener  implements ChannelFutureListener {
    final DeviceMessageSender parent;
    final String mac;
    NotifyReplyListener(DeviceMessageSender parent, String mac) {
        this.parent = parent;
        this.mac = mac;
    }
    public void onNotifyReplyDone(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            DeviceMessageSender.logger.info("success send Notify reply cmd to {}", this.mac);
        } else {
            // The trailing cause fills no placeholder, so SLF4J logs it as the exception.
            DeviceMessageSender.logger.error("failed send Notify reply cmd to {}", this.mac, channelFuture.cause());
        }
    }
    public void operationComplete(ChannelFuture future) throws Exception {
        this.onNotifyReplyDone(future);
    }
}
