/*
 * Completion listener for an upgrade-file write. A cancelled or failed write raises
 * NET_UPGRADE_REPLY with null payload. A successful write raises NET_UPGRADE_STATUS with
 * FILE_CHECKING for the MAC.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

class UpgradeFileSendListener implements GenericFutureListener<Future<? super Void>> {

	UpgradeFileSender sender;
	ChannelFuture future;
	String mac;
	UpgradeFileSendListener(UpgradeFileSender sender, ChannelFuture future, String mac) {
		this.sender = sender;
		this.future = future;
		this.mac = mac;
	}

	@Override
	public void operationComplete(Future<? super Void> arg0) throws Exception {
		// It checks the stored future, not arg0. UpgradeFileSender passes the same future it
		// attaches to, so both are one object. Cancellation is tested first because a cancelled
		// future also reports isSuccess false.
		if (future.isCancelled()) {
			UpgradeFileSender.logger.warn("UpgradeMsgSender isCancelled {}", mac);
			NetEventNotifier.knock(EventType.NET_UPGRADE_REPLY, null, null, mac);
		} else if (!future.isSuccess()) {
			UpgradeFileSender.logger.warn("UpgradeMsgSender fail {} {}", mac, future.cause());
			NetEventNotifier.knock(EventType.NET_UPGRADE_REPLY, null, null, mac);
		} else {
			UpgradeFileSender.logger.debug("UpgradeMsgSender success", mac);
			UpgradeFileSender.logger.debug("finish send upgrade file to mac {}", mac);
			NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS,
					null, UpgradeState.FILE_CHECKING, mac);
		}
	}

}
