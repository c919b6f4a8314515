/*
 * Handles inbound messages on an adopt channel. The channel's device MAC is taken from the first
 * message that carries a header, and after that only messages with that MAC and an existing
 * DeviceContext in DeviceContextCache are handled. PRE_CONNECT_INFO binds the channel in the cache
 * and replies with the adopt request from DeviceMessageBuilder. ADOPT_RESPONSE has its device key
 * decrypted with AdoptCrypto and stored, and success or failure is published through
 * NetEventNotifier. Messages that are not handled, or that throw, are passed on to the next
 * handler.
 */
package com.jaltatia.omada.device.net.server.adopt.handler;

import com.jaltatia.omada.common.exception.MessageException;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.adopt.AdoptDeviceInfo;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;
import com.jaltatia.omada.device.net.crypto.AdoptCrypto;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.context.DeviceContext;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.TooLongFrameException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptChannelHandler extends ChannelInboundHandlerAdapter{
	private static final Logger logger = LoggerFactory.getLogger(AdoptChannelHandler.class);

	/**
	 * Set once by checkDeviceMac; a later message with a different MAC is only logged and never
	 * replaces it.
	 */
	private String deviceMac;
	/**
	 * Captured at registration; binding and replies use this context rather than the ctx passed to
	 * channelRead.
	 */
	private ChannelHandlerContext channelContext;
	
	@Override
	public void channelRegistered(ChannelHandlerContext ctx){
	    this.channelContext = ctx;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		String fromIp = ChannelAddressUtils.getIp(ctx);
		// The cast runs outside the try, so a message of another type throws ClassCastException,
		// which Netty routes to exceptionCaught.
		DecodedDeviceMessage message = (DecodedDeviceMessage)msg;
		
		boolean handleResult = false;
		
		try {
			handleResult = handleMessage(message, fromIp);
		}catch (Exception e) {
			// Just log exception message here.
			logger.warn("Handle adopt message exception for ("+deviceMac+") _"+e.getMessage(), e);
		} finally {
			// A false result or an exception forwards the original message with fireChannelRead,
			// so later handlers can still process it.
			if(!handleResult) {
				logger.warn("handle adopt message failed for {}", deviceMac);
				ctx.fireChannelRead(msg);
			}
		}
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
	    // Framing and message errors are logged without a stack trace; every cause, whatever its
	    // type, closes the channel.
	    if(cause instanceof TooLongFrameException || cause instanceof MessageException) {
	    		logger.warn(deviceMac+" with ip "+ChannelAddressUtils.getRemoteIp(ctx)+" adopt channel exception: "+cause.getMessage());
	    }else {
	        logger.warn(deviceMac+" with ip "+ChannelAddressUtils.getRemoteIp(ctx)+" adopt channel exception: "+cause.getMessage(), cause);
	    }
	    
	    ctx.close();
	}
	
	private boolean handleMessage(DecodedDeviceMessage message, String fromIp) {
		// The MAC is latched before the restore check, so even an ignored first message fixes the
		// channel's MAC.
		checkDeviceMac(message);
				
		if(ControllerStatus.getRestoring()) {
			logger.info("Ignore any incoming adopt message while controller is restoring db");
			return false;
		}
		
		DeviceHeader header = message.getHeader();
		if(header == null)
			return false;
		
		String deviceMac = header.getMac();
		
		// Example: if the first message came from AA, a later message whose header says BB returns
		// false here and is forwarded.
		if(!Objects.equals(this.deviceMac, deviceMac)) {
			logger.warn("Ignore adopt message for {} on channel of {}", deviceMac, this.deviceMac);
			return false;
		}
		
		// The device must already have a context in the cache; without one the message is ignored.
		DeviceContext deviceContext = DeviceContextCache.getContext(deviceMac);
		if(null == deviceContext) {
		    logger.info("Failed to find {} in device context", deviceMac);
		    return false;
		}
		
		MessageType msgType = MessageType.fromInteger(header.getType());
		
		logger.debug("get {} message for {}", msgType, deviceMac);
		
		switch(msgType) {
		case PRE_CONNECT_INFO:
            if (logger.isDebugEnabled()) {
                logger.debug("Adopt channel connected device mac {}, ip: {}, port: {}", deviceMac, ChannelAddressUtils.getIp(channelContext), ChannelAddressUtils.getPort(channelContext));
            }

            // Bind channel to deviceContext
            if (!bindChannel(deviceMac, channelContext)) {
                logger.warn("Invalid pre adopt connect for {}, ignore it", deviceMac);
                channelContext.close();
                return false;
            }

            // Build init adopt request and send to device
            DeviceMessage initAdoptRequest = DeviceMessageBuilder.buildAdoptRequest(deviceContext);

            if (logger.isDebugEnabled()) {
                logger.debug("Init adopt request: " + JsonUtils.toJson(initAdoptRequest));
                logger.debug("send adopt request to {}", fromIp);
            }
            channelContext.writeAndFlush(initAdoptRequest);
            
            return true;
		case ADOPT_RESPONSE:
			handleAdoptResponse(message);
			return true;
		default:
			logger.warn("Unsupport message type {} for {}", msgType, deviceMac);
			return false;
		}
	}
	
	private void handleAdoptResponse(DecodedDeviceMessage message) {
		DeviceHeader header = message.getHeader();
		String mac = header.getMac();
		
		// Only error 0 counts as success; any other value goes straight to the failure path.
		boolean adoptSucc = header.getError() == 0;	
		
		if(adoptSucc) {
			try {
				// Decrypt with key to get device key
				String deviceKey = extractKey(message.getBody());
				// The body key is Base64 text of the encrypted device key. Decoding it and then
				// decrypting with AdoptCrypto gives realKey, which is used for the RC4 step below
				// and stored in the cache.
				byte[] realKey = AdoptCrypto.decrypt(Base64Util.decodeStandard(deviceKey));

				BaseAdoptRespBody baseAdoptRespBody = (BaseAdoptRespBody) message.getBody();

				//Decrypt deviceInfo.encryptedHwId, deviceInfo.encryptedOemId
				AdoptDeviceInfo adoptDeviceInfo = baseAdoptRespBody.getDeviceInfo();
				// deviceInfo is optional. When it is present, both ID fields are replaced in place
				// with RC4 output as UTF-8 text, so the message passed to the event carries the
				// decrypted values despite the field names.
				if (adoptDeviceInfo != null) {
					//encryptedHwId
					byte[] encryptedHwIdBytes = Base64Util.decodeStandard(adoptDeviceInfo.getEncryptedHwId());
					String encryptedHwId = new String(Rc4Util.rc4Crypt(encryptedHwIdBytes, realKey), "UTF-8");
					((BaseAdoptRespBody) message.getBody()).getDeviceInfo().setEncryptedHwId(encryptedHwId);

					//encryptedOemId
					byte[] encryptedOemIdBytes = Base64Util.decodeStandard(adoptDeviceInfo.getEncryptedOemId());
					String encryptedOemId = new String(Rc4Util.rc4Crypt(encryptedOemIdBytes, realKey), "UTF-8");
					((BaseAdoptRespBody) message.getBody()).getDeviceInfo().setEncryptedOemId(encryptedOemId);

				}

				// Store to DeviceContext
				DeviceContextCache.handleAdoptSuccess(mac, realKey, channelContext);
				
				// Dispatch event
				NetEventNotifier.knock(EventType.NET_ADOPT_SUCCESS, DecodedDeviceMessage.class, message, mac);
				return;
			}catch (Exception e) {
				logger.warn("Handle adopt response error for mac: " + mac, e);
			}
		}
		
		// If we reach here means failed
		logger.warn("Handle adopt fail response from {}", mac);
		
		// Removing the context makes later messages on this channel fail the context lookup in
		// handleMessage.
		DeviceContextCache.removeContext(mac);		
		NetEventNotifier.knock(EventType.NET_ADOPT_FAIL, DecodedDeviceMessage.class, message, mac);	
	}
	
	// Internal Functions
	
	private boolean bindChannel(String mac, ChannelHandlerContext ctx) {
	    return DeviceContextCache.bindChannel(mac, ctx);
	}
	
	private String extractKey(MessageBody body) {
	    return ((BaseAdoptRespBody)body).getKey();
	}
	
	private void checkDeviceMac(DecodedDeviceMessage message) {
		DeviceHeader header = message.getHeader();
		
		if(header == null)
			return;
		
		if(deviceMac == null) {
			deviceMac = header.getMac();
		} else {
			if(!Objects.equals(deviceMac, header.getMac()))
				logger.warn("income adopt message's mac changed from {} to {}", deviceMac, header.getMac());
		}
	}
	
}
