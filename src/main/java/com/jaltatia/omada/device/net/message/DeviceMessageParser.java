/*
 * Turns JSON text from devices into message objects. The text is parsed into a map, and the
 * "header" entry is bound to DeviceHeader. A body class is then chosen from the header's message
 * type and device type, or CompressBody when the header names a compression, and the "body" entry
 * is bound to that class. parseHeader, parseBody and parseBodyWithHeader expose single steps of
 * this path, while parseDecodedMessage runs all of it and also records the device type. Most
 * methods return null for empty input, a missing header or an unresolved body class.
 */
package com.jaltatia.omada.device.net.message;

import com.jaltatia.omada.common.exception.MessageException;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.CompressBody;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;

import java.util.Map;

public class DeviceMessageParser {
	
	private static final String HEADER_KEY = "header";
	private static final String BODY_KEY = "body";
	
	public static DeviceHeader parseHeader(String msg) {
		if(StringUtil.isEmpty(msg))
			return null;
		
		return extractHeader(JsonUtils.toMap(msg));
	}
	
	public static MessageBody parseBody(String msg, Class<? extends MessageBody> clazz) {
		if(StringUtil.isEmpty(msg))
			return null;	
		
		Map<String, Object> msgMap = null;
		
		// A class not assignable to MessageBody is rejected with IllegalArgumentException before
		// any parsing takes place.
		if(MessageBody.class.isAssignableFrom(clazz)) {
			msgMap = JsonUtils.toMap(msg);
		} else {
			throw new IllegalArgumentException(clazz + " is not supported ");
		}
		
		// A missing "body" entry yields null, even when the header is present.
		Object bodyMap = msgMap.get(BODY_KEY);
		if(bodyMap == null)
			return null;
		
		return JsonUtils.fromJson((Map<String, Object>)bodyMap, clazz);
	}
	
	@Deprecated
	public static DeviceMessage parseDeviceMessage(String msg) {
		if(msg == null || msg.isEmpty())
			return null;
		
		Map<String, Object> msgMap = JsonUtils.toMap(msg);
		
		if(msgMap == null)
			return null;
		
		// Parse header
		DeviceHeader header = extractHeader(msgMap);	
		if(header == null)
			return null;
		
		// Parse body
		DeviceTypeEnum deviceType = DeviceTypeEnum.fromTypeOrDefault(header.getDevice());
		Class<? extends MessageBody> clazz = null;
		
		// A non-empty compress field skips the type lookup, so the result holds a CompressBody
		// rather than the class for that message type.
		if(StringUtil.isEmpty(header.getCompress())){
		    clazz = resolveBodyClass(deviceType, header.getType());
		}else{
		    clazz = CompressBody.class;
		}
		
		// When no body class resolves, the whole message is dropped, even if the header parsed
		// correctly.
		if(clazz == null)
			return null;
		
		MessageBody body = null;
		
		// An absent body still produces a message, with the header set and the body null.
		Object bodyMap = msgMap.get(BODY_KEY);
		if(bodyMap != null)
			body = JsonUtils.fromJson((Map<String, Object>)bodyMap, clazz);
		
		DeviceMessage deviceMessage = new DeviceMessage();
		deviceMessage.setHeader(header);
		deviceMessage.setBody(body);
		
		return deviceMessage;
	}
	
	public static DecodedDeviceMessage parseDecodedMessage(String msg) throws MessageException {
		if(msg == null || msg.isEmpty())
			return null;
		
		// Apart from setting the device type, this differs from parseDeviceMessage only in using
		// toDecodedMap and declaring MessageException.
		Map<String, Object> msgMap = JsonUtils.toDecodedMap(msg);
		
		if(msgMap == null)
			return null;
		
		// Parse header
		DeviceHeader header = extractHeader(msgMap);	
		if(header == null)
			return null;
		
		// Parse body
		DeviceTypeEnum deviceType = DeviceTypeEnum.fromTypeOrDefault(header.getDevice());
		Class<? extends MessageBody> clazz = null;
		
		if(StringUtil.isEmpty(header.getCompress())){
		    clazz = resolveBodyClass(deviceType, header.getType());
		}else{
		    clazz = CompressBody.class;
		}
		
		if(clazz == null)
			return null;
		
		MessageBody body = null;
		
		Object bodyMap = msgMap.get(BODY_KEY);
		if(bodyMap != null)
			body = JsonUtils.fromJson((Map<String, Object>)bodyMap, clazz);
		
		DecodedDeviceMessage deviceMessage = new DecodedDeviceMessage();
		deviceMessage.setHeader(header);
		deviceMessage.setBody(body);
		// The resolved device type is kept on the message so consumers need not map the header
		// code again.
		deviceMessage.setDeviceType(deviceType);
		
		return deviceMessage;
	}
	
	private static Class<? extends MessageBody> resolveBodyClass(DeviceTypeEnum deviceType, Integer type) {
		// A null class from getMessageBodyClass means no body type exists for this pair, and
		// callers treat that as unparseable.
		return MessageType.fromInteger(type).getMessageBodyClass(deviceType);
	}
	
	/**
	 * Here msg is the body JSON itself, not the full envelope. It is bound directly to the
	 * resolved class, and the compress field is not consulted.
	 */
	public static MessageBody parseBodyWithHeader(String msg, DeviceHeader header) {
		if(StringUtil.isEmpty(msg) || header == null)
			return null;
		
		DeviceTypeEnum deviceType = DeviceTypeEnum.fromTypeOrDefault(header.getDevice());
		Class<? extends MessageBody> clazz = resolveBodyClass(deviceType, header.getType());
		
		if(clazz == null)
			return null;
		
		return JsonUtils.fromJson(msg, clazz);
	}
	
	/**
	 * A null map or a missing "header" key yields null, which callers treat as an invalid message.
	 */
	private static DeviceHeader extractHeader(Map<String, Object> msgMap) {
		if(msgMap == null)
			return null;
		
		Object headerMap = msgMap.get(HEADER_KEY);
		if(headerMap == null)
			return null;
		
		return JsonUtils.fromJson((Map<String, Object>)headerMap, DeviceHeader.class);
	}

}
