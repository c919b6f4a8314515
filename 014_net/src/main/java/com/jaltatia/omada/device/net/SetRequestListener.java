package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.core.DeviceResultCallback;
import com.jaltatia.omada.device.net.channel.DeviceContextRegistry;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

/**
 * Reports the result of a set request write. Mind the argument order at the call site: value holds
 * the slot id and targetId holds the config key.
 */
class SetRequestListener implements ChannelFutureListener {
    final DeviceMessageSender parent;
    final DeviceResultCallback callback;
    final String mac;
    final Integer value;
    final Integer targetId;
    final ChannelFuture future;

    SetRequestListener(DeviceMessageSender parent, DeviceResultCallback callback, String mac, Integer value, Integer targetId, ChannelFuture future) {
        this.parent = parent;
        this.callback = callback;
        this.mac = mac;
        this.value = value;
        this.targetId = targetId;
        this.future = future;
    }

    public void onSetResult(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            if (callback != null) {
                this.callback.onSuccess(this.mac, this.value);
            }
            // The config key is updated only after a successful write, so a failed send leaves the
            // registry's key as it was.
            if (this.targetId != null) {
                DeviceContextRegistry.updateConfigKey(this.mac, this.targetId);
            }
        } else {
            DeviceMessageSender.logger.warn("Fail to send setting to {}", this.mac, this.future.cause());
            if (callback != null) {
                this.callback.onFailure(this.mac, this.value);
            }
        }
    }

    public void operationComplete(Future future) throws Exception {
        this.onSetResult((ChannelFuture) future);
    }
}
