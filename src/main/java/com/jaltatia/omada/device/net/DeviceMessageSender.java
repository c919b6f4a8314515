/*
 * Singleton that writes DeviceMessages to devices through Netty channel contexts. Set, get and
 * forget take the context from the caller. The other sends look it up by MAC in
 * DeviceContextCache. Write results are handled by SetRequestListener, GetRequestListener and
 * ForgetListener. A missing context fails the callback, removes the device context, or raises an
 * upgrade-failure event, depending on the method.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.device.core.DeviceSettingCallback;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.device.net.context.DeviceContexts;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 
 * 发送消息给设备
 * 
 * 
 */
public class DeviceMessageSender {

	final static Logger logger = LoggerFactory
			.getLogger(DeviceMessageSender.class);

	private static final DeviceMessageSender instance = new DeviceMessageSender();
	
	private DeviceMessageSender() {
		
	}
	
	public static DeviceMessageSender getInstance() {
		return instance;
	}

	
	/**
	 * 通过Channel发送消息到设备
	 * @param mac
	 * @param value
	 * @param msg
	 */
	public void sendSetRequest(final String mac, ChannelHandlerContext manageCtx,
			DeviceMessage msg , Integer value, DeviceSettingCallback callback, final Integer seq) {
		// Null mac or msg returns before the callback is touched, so the caller gets neither
		// onSuccess nor onFailure.
		if (mac == null || msg == null) {
			logger.error("Fail to send set request to {} as message is null", mac);
			return;
		}
		
		if (manageCtx == null) {
			logger.warn("Fail to send set request to {} as manage ctx is null", mac);
			if (callback != null) {
				callback.onFailure(mac, seq);
			}
			return;
		}
		
		ChannelFuture future = manageCtx.writeAndFlush(msg);	
		// With no callback and no value, nobody observes the write and a failed send goes
		// unnoticed. seq is passed through as the listener's idata.
		if (callback != null || value != null) {
			future.addListener(new SetRequestListener(this, callback, mac, seq, value));
		}
		
	}


	/**
	 * 通过Channel发送消息到设备
	 * @param mac
	 * @param msg
	 */
	public void sendGetRequest(final String mac, ChannelHandlerContext manageCtx,
			DeviceMessage msg, DeviceSettingCallback callback, final Integer seq) {
		if (mac == null || msg == null) {
			logger.error("Fail to send get request to {} as message is null", mac);
			return;
		}
		
		if (manageCtx == null) {
			logger.warn("Fail to send get request to {} as manage ctx is null", mac);
			if (callback != null) {
				callback.onFailure(mac, seq);
			}
			return;
		}
		
		ChannelFuture future = manageCtx.writeAndFlush(msg);	
		// Without a callback the listener is skipped entirely, because it would have nothing to
		// report.
		if (callback != null) {
			future.addListener(new GetRequestListener(this, callback, mac, seq));
		}
	}
	
	/**
	 * 发送通用消息
	 * @param mac
	 * @param msg
	 */
	public  void sendMessage(final String mac, DeviceMessage msg) {
		// Fire-and-forget: the write's future is ignored, and a missing context only logs.
		ChannelHandlerContext ctx = DeviceContextCache.getChannelContext(mac);
		if(ctx == null ) {
			logger.warn("manage ctx is null for mac :{}", mac);
			return;
		}
		ctx.writeAndFlush(msg);
	}	
	
	/**
	 * 发送遗忘设备消息
	 * @param mac
	 * @param manageCtx
	 * @param msg
	 * @param isSync 为true时发送完成后不清理设备记录
	 */
	public void sendForget(final String mac, ChannelHandlerContext manageCtx, DeviceMessage msg, boolean isSync) {
		if (msg == null) {
			logger.error("Invalid null forget message");
			return;
		}
		
		// With no context the device context is removed at once, whatever isSync says.
		if (manageCtx == null) {
			logger.debug("ChannelHandlerContext of {} not exist, no need send forget message", mac);
			DeviceContexts.remove(mac);			
			return;
		}
		
		// ForgetListener runs whether the write succeeds or fails.
		manageCtx.writeAndFlush(msg).addListener(new ForgetListener(this, mac, isSync));
	}
	
	/**
	 * 发出升级消息
	 * @param mac 目标设备mac
	 * @param msg 升级消息
	 */
	public void sendUpgradeCommand(String mac, DeviceMessage msg) {
		if (msg == null) {
			logger.error("Invalid null upgrade cmd message");
			return;
		}
		
		ChannelHandlerContext ctx = DeviceContextCache.getChannelContext(mac);
		if(ctx == null) {
			logger.warn("manage ctx is null for mac :{}", mac);
			// Reports FILE_SEND_FAIL so the upgrade status moves on even though nothing was sent.
			NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null, 
					UpgradeState.FILE_SEND_FAIL, mac);
			return;
		}
		ctx.writeAndFlush(msg);
	}

	public void sendToDevice(String mac, DeviceMessage msg) {
		ChannelHandlerContext ctx = DeviceContextCache.getChannelContext(mac);
		if(ctx == null) {
			logger.warn("Manage ctx is null for mac: {}", mac);
			return;
		}
		ctx.writeAndFlush(msg);
    }

	/**
	 * Returns the context that was written to, or null with nothing sent when the MAC has no
	 * context. The write's result is not checked.
	 */
	public ChannelHandlerContext sendAndGetContext(String mac, DeviceMessage msg) {
		ChannelHandlerContext ctx = DeviceContextCache.getChannelContext(mac);
		if(ctx == null) {
			logger.warn("Manage ctx is null for mac: {}", mac);
			return null;
		}
		ctx.writeAndFlush(msg);
		return ctx;
	}
}
