/*
 * Turns the completion of a get-request write into a call on the caller's callback. It calls
 * onSuccess when Netty reports the write succeeded and onFailure otherwise, both with the mac and
 * the stored value.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.core.DeviceResultCallback;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class GetRequestListener  implements ChannelFutureListener {
    final DeviceMessageSender parent;
    final String mac ;
    final DeviceResultCallback callback;
    /**
     * Holds the slotId passed to sendGetRequest; it is handed back unchanged to the callback.
     */
    final Integer value;
    GetRequestListener(DeviceMessageSender parent, String mac, DeviceResultCallback callback, Integer value) {
        this.parent = parent;
        this.mac = mac;
        this.callback = callback;
        this.value = value;
    }
    public void onGetResult(ChannelFuture channelFuture) throws Exception {
        if (channelFuture.isSuccess()) {
            DeviceMessageSender.logger.info("success to send get to {}", this.mac);
            if (callback != null) {
                this.callback.onSuccess(this.mac, this.value);
            }
        } else {
            DeviceMessageSender.logger.warn("Fail to send get to {}", this.mac);
            if (callback != null) {
                this.callback.onFailure(this.mac, this.value);
            }

        }
    }
    public void operationComplete(Future future) throws Exception {
        // The future is cast to ChannelFuture so that onGetResult can read its write status.
        this.onGetResult((ChannelFuture)future);
    }
}
