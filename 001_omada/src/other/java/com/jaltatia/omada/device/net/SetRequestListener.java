/*
 * Completion listener that DeviceMessageSender.sendSetRequest attaches to the write of a set
 * message. On success it tells the callback, then stores value for the MAC in
 * DeviceContextRegistry. On failure it logs and calls onFailure with the same sequence number.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.event.DeviceCallback;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class SetRequestListener implements ChannelFutureListener {

	DeviceMessageSender sender;
	DeviceCallback callback;
	String mac;
	Integer idata;
	Integer value;
	SetRequestListener(DeviceMessageSender sender, DeviceCallback callback, String mac, Integer idata, Integer value) {
		this.sender = sender;
		this.callback = callback;
		this.mac = mac;
		this.idata = idata;
		this.value = value;
	}

	public void handleResult(ChannelFuture future) throws Exception {            	
		if (future.isSuccess()) {
			if (callback != null) {
				// The callback runs before the registry update, and idata carries the seq passed
				// to sendSetRequest.
				callback.onSuccess(mac, idata);
			}
			DeviceContextRegistry.updateValue(mac, value.intValue());
		}else {
			DeviceMessageSender.logger.warn( "Fail to send setting to {}", mac);
			if (callback != null) {
				callback.onFailure(mac, idata);
			}
		}
	}

	@Override
	public void operationComplete(Future future) throws Exception {
		// Safe because sendSetRequest adds this listener to the ChannelFuture returned by
		// writeAndFlush.
		ChannelFuture f = (ChannelFuture)future;
		handleResult(f);
		
	}

}
