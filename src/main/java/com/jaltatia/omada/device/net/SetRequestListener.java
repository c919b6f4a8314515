/*
 * Reports a set-request write through a DeviceSettingCallback and, on success, records the config
 * key in DeviceContextCache for the mac. A failed write logs the cause, calls onFailure and leaves
 * the cached config key untouched.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.core.DeviceSettingCallback;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

/**
 * Reports the result of a set request write. seq holds the message's sequence id, passed to the
 * callback, and targetId holds the config key.
 */
class SetRequestListener implements ChannelFutureListener {
    final DeviceMessageSender parent;
    final DeviceSettingCallback callback;
    final String mac;
    final Integer seq;
    /**
     * When null, no config key is recorded on success, and only the callback, if there is one,
     * runs.
     */
    final Integer targetId;

    SetRequestListener(DeviceMessageSender parent, DeviceSettingCallback callback, String mac, Integer seq, Integer targetId) {
        this.parent = parent;
        this.callback = callback;
        this.mac = mac;
        this.seq = seq;
        this.targetId = targetId;
    }

    public void onSetResult(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            if (callback != null) {
                this.callback.onSuccess(this.mac, this.seq);
            }
            // The key is recorded only after Netty reports the write succeeded, so the cache moves
            // to a key only when its message was actually written.
            if (this.targetId != null) {
                DeviceContextCache.updateConfigKey(this.mac, this.targetId);
            }
        } else {
            DeviceMessageSender.logger.warn("Fail to send setting to {}", this.mac, channelFuture.cause());
            if (callback != null) {
                this.callback.onFailure(this.mac, this.seq);
            }
        }
    }

    public void operationComplete(ChannelFuture future) throws Exception {
        this.onSetResult(future);
    }
}
