/*
 * Netty write listener for an initial-setting-sync message: a failed write logs a warning with the
 * device MAC through DeviceNetHub's logger, and a successful write does nothing.
 */
package com.jaltatia.omada.device.net;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

class InitialSettingSyncListener implements ChannelFutureListener {

    DeviceNetHub hub;
    String mac;
    InitialSettingSyncListener(DeviceNetHub hub, String mac) {
        this.hub = hub;
        this.mac = mac;
    }

    public void handleResult(ChannelFuture future) throws Exception {            	
		if (!future.isSuccess()) {
			DeviceNetHub.logger.warn( "Failed to send InitialSettingSync to {}", mac);
		}
    }

    @Override
	public void operationComplete(Future future) throws Exception {
		// This cast holds only when the listener is attached to a ChannelFuture.
		ChannelFuture f = (ChannelFuture)future;
		handleResult(f);
	}
}
