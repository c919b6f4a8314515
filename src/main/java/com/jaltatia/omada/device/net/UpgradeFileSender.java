/*
 * Singleton that writes raw upgrade file bytes to a device over its upgrade channel. That channel
 * is looked up in UpgradeChannelRegistry, not the manage channel cache. A missing channel is
 * reported as FILE_SEND_FAIL. Otherwise UpgradeFileSendListener reports the write's outcome as an
 * upgrade event.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.net.context.upgrade.UpgradeChannelRegistry;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeFileSender {
	final static Logger logger = LoggerFactory
			.getLogger(UpgradeFileSender.class);

	private static final UpgradeFileSender instance = new UpgradeFileSender();

	private UpgradeFileSender() {
	}

	public static UpgradeFileSender getInstance() {
		return instance;
	}

	/**
	 * 发送升级文件
	 * 
	 * @param mac
	 * @param data
	 */
	public void sendUpgradeFile(String mac, byte[] data) {

		// Null data only logs, and no upgrade status event is raised.
		if (data == null) {
			logger.error("Invalid null upgrade file");
			return;
		}
		ChannelHandlerContext upgradeContext = UpgradeChannelRegistry.getContext(mac);
		if (upgradeContext == null) {
			logger.warn("upgradeContext is null in mac {}", mac);
			NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS,
					null, UpgradeState.FILE_SEND_FAIL, mac);
			return;
		}
		ChannelFuture future = upgradeContext.writeAndFlush(data);
		// The future is handed to the listener as well, which reads its state when the write
		// completes.
		future.addListener(new UpgradeFileSendListener(this, future, mac));
	}
}
