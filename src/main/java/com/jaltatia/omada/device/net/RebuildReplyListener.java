/*
 * After a rebuild reply is written, moves the device's channel pipeline over to manage handling
 * through PreConnectHandler, passing storedKey and mac. It then logs whether the write succeeded.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.net.server.manage.handler.PreConnectHandler;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.concurrent.Future;

class RebuildReplyListener implements ChannelFutureListener {
    final DeviceMessageSender parent;
    /**
     * The same context that sendRebuildReply wrote to, so the pipeline being switched is the one
     * the reply went out on.
     */
    final ChannelHandlerContext ctx;
    final byte[] storedKey;
    final String mac;

    RebuildReplyListener(DeviceMessageSender parent, ChannelHandlerContext ctx, byte[] storedKey, String mac) {
        this.parent = parent;
        this.ctx = ctx;
        this.storedKey = storedKey;
        this.mac = mac;
    }

    public void onRebuildReplyDone(ChannelFuture channelFuture) {
        // The switch runs before the success check, so the pipeline changes even when the reply
        // failed to send.
        PreConnectHandler.switchToManageHandler(this.ctx.pipeline(), storedKey, mac);
        if (channelFuture.isSuccess()) {
            DeviceMessageSender.logger.info("success send Rebuild reply cmd to {}", this.mac);
        } else {
            DeviceMessageSender.logger.error("failed send Rebuild reply cmd to {}", this.mac, channelFuture.cause());
        }
    }

    public void operationComplete(ChannelFuture future) throws Exception {
        this.onRebuildReplyDone(future);
    }
}
