/*
 * Completion listener for a forget write. Once the write finishes, successful or not, it removes
 * the device context for the MAC, unless the forget was marked as sync.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.device.net.context.DeviceContexts;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

class ForgetListener implements GenericFutureListener<Future<? super Void>> {

	DeviceMessageSender sender;
	String mac;
	boolean isSync;
	ForgetListener(DeviceMessageSender sender, String mac, boolean isSync) {
		this.sender = sender;
		this.mac = mac;
		this.isSync = isSync;
	}

	@Override
	public void operationComplete(Future<? super Void> future) throws Exception {            	
		DeviceMessageSender.logger.debug( "operationComplete forget {}", mac);
		// The future's outcome is never checked, so a failed write still clears the context.
		if (!isSync) {
			DeviceContexts.remove(mac);
		}
	}

}
