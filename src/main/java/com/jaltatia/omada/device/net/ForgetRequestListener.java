/*
 * Finishes a forget request. It logs whether the forget command reached the device and, unless the
 * forget is a reset, removes the device's context from DeviceContexts. The removal happens whether
 * or not the write succeeded.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.net.context.DeviceContexts;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class ForgetRequestListener implements ChannelFutureListener {
    final DeviceMessageSender parent;
    final boolean reset;
    final String mac;
    ForgetRequestListener(DeviceMessageSender parent, boolean reset, String mac) {
        this.parent = parent;
        this.reset = reset;
        this.mac = mac;
    }
    public void onForgetDone(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            DeviceMessageSender.logger.info("success send forget[reset={}] cmd to {}", this.reset, this.mac);
        } else {
            // The cause is the last array element, so SLF4J logs it as the exception with its
            // stack trace and does not use it to fill a placeholder.
            DeviceMessageSender.logger.error("failed send forget[reset={}] cmd to {}",  new Object[]{this.reset, this.mac, channelFuture.cause()});
        }

        if (!this.reset) {
            DeviceMessageSender.logger.info("operationComplete forget {}, destroyConnectedDevice", this.mac);
            DeviceContexts.remove(this.mac);
        }
    }
    public void operationComplete(ChannelFuture future) throws Exception {
        this.onForgetDone(future);
    }
}
