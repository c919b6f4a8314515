/*
 * Completion listener for a get-request write. It passes the outcome to the callback as onSuccess
 * or onFailure, keyed by MAC and the sequence number given to sendGetRequest. A failure is also
 * logged.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.core.DeviceSettingCallback;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class GetRequestListener implements ChannelFutureListener {

	DeviceMessageSender sender;
	DeviceSettingCallback callback;
	String mac;
	Integer seq;
	GetRequestListener(DeviceMessageSender sender, DeviceSettingCallback callback, String mac, Integer seq) {
		this.sender = sender;
		this.callback = callback;
		this.mac = mac;
		this.seq = seq;
	}

	public void handleResult(ChannelFuture future) throws Exception {            	
		if (future.isSuccess()) {
			// sendGetRequest adds this listener only when a callback exists. The check still
			// guards a listener built directly with null.
			if (callback != null) {
				callback.onSuccess(mac, seq);
			}
		}else {
			DeviceMessageSender.logger.warn( "Fail to send get to {}", mac);
			if (callback != null) {
				callback.onFailure(mac, seq);
			}
		}
	}

	@Override
	public void operationComplete(ChannelFuture future) throws Exception {
		handleResult(future);
		
	}

}
