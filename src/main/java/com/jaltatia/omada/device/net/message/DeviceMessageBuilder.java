/*
 * Static factory methods that build outbound device messages. Each one creates a DeviceHeader with
 * the protocol version looked up from the device type, the target MAC, a message-type code and
 * error 0, then attaches a body. Every method except buildAdoptRequest attaches the body the
 * caller passes, or builds none. buildAdoptRequest instead derives credentials from a
 * DeviceContext and fills the auth, hash and signature fields through AdoptCrypto, wrapping any
 * failure in AdoptException. The methods share no state, and each call returns a new
 * DeviceMessage.
 */
package com.jaltatia.omada.device.net.message;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.crypto.ShaUtil;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.AdoptRequestBody;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.message.body.BaseUpgradeBody;
import com.jaltatia.omada.device.message.body.ForgetBody;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.body.NotifyReplyBody;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.exception.AdoptException;
import com.jaltatia.omada.device.net.crypto.AdoptCrypto;
import com.jaltatia.omada.device.net.context.DeviceContext;

import io.netty.util.CharsetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMessageBuilder {
	private static final Logger logger = LoggerFactory.getLogger(DeviceMessageBuilder.class);
	
	/**
	 * Builds the first adopt request. The auth payload is the device context user name, one zero byte,
	 * then the hex string of the password digest. The result is encrypted, encoded, hashed and
	 * signed.
	 */
	public static DeviceMessage buildAdoptRequest(DeviceContext deviceContext) throws AdoptException {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();		
		AdoptRequestBody body = new AdoptRequestBody();
		
		// The version comes from the context's device type, so the context must carry a device
		// type for the header to be filled.
		header.setVersion(EcspConsts.getEcspVersion(deviceContext.getDeviceType()));
		header.setMac(deviceContext.getMac());
		header.setType(MessageType.ADOPT_REQUEST.getValue());
		header.setError(0);
		
		try {
			
			// The digest is turned into hex text before conversion to bytes, so the payload holds
			// the ASCII hex characters rather than the raw digest bytes.
			String hash = ShaUtil.toHex(ShaUtil.digestDefault(deviceContext.getPassword().getBytes(CharsetUtil.UTF_8)));
			byte[] keyBytes = deviceContext.getUsername().getBytes(CharsetUtil.UTF_8);
	        byte[] seperator = new byte[] { 0 };
	        byte[] hashBytes = hash.getBytes(CharsetUtil.UTF_8);
	        // Example: a user name "admin" (5 bytes), the 1-byte separator and a hash of H bytes
	        // give a buffer of 6+H bytes. The three copies place the parts at offsets 0, 5 and 6.
	        byte[] all = new byte[keyBytes.length + hashBytes.length + seperator.length];
	        System.arraycopy(keyBytes, 0, all, 0, keyBytes.length);
	        System.arraycopy(seperator, 0, all, keyBytes.length, seperator.length);
	        System.arraycopy(hashBytes, 0, all, keyBytes.length + seperator.length, hashBytes.length);
	        
			// One ciphertext feeds all three body fields. The hash is SHA-1 over the encrypted
			// bytes, not the plaintext, and the signature covers the same bytes.
			byte[] authByte = AdoptCrypto.encrypt(all);
			
			body.setAuth(Base64Util.encodeStandard(authByte));
			body.setHash(Base64Util.encodeStandard(ShaUtil.sha1Digest(authByte)));
			body.setSign(AdoptCrypto.sign(authByte));
			
		}catch (Exception e) {
			// Any failure, including a null user name or password reaching getBytes, becomes an
			// AdoptException that names the MAC; no partial message is returned.
			logger.warn("Build adopt request failed for mac: "+deviceContext.getMac(), e);
			throw new AdoptException("Build adopt request failed for mac: "+deviceContext.getMac(), e);
		}

		message.setHeader(header);
		message.setBody(body);
		
		return message;
	}
	
	public static DeviceMessage buildInformResponse(String mac, DeviceTypeEnum device) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		header.setType(MessageType.INFORM_RESPONSE.getValue());
		header.setError(0);
		
		message.setHeader(header);
		// An inform response is header only; its body is explicitly null.
		message.setBody(null);
		
		return message;
	}
	
	/**
	 * A set request differs from a get request only in its type code; the body is attached as
	 * given, even when it is null.
	 */
	public static DeviceMessage buildSetRequest(String mac, DeviceTypeEnum device, MessageBody body) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		header.setType(MessageType.SET_REQUEST.getValue());
		header.setError(0);
		
		message.setHeader(header);
		message.setBody(body);

		return message;
	}
	
	public static DeviceMessage buildGetRequest(String mac, DeviceTypeEnum device, MessageBody body) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		header.setType(MessageType.GET_REQUEST.getValue());
		header.setError(0);
		
		message.setHeader(header);
		message.setBody(body);

		return message;
	}
	
	public static DeviceMessage buildUpgradeRequest(String mac, DeviceTypeEnum device, BaseUpgradeBody body) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		header.setType(MessageType.UPGRADE_REQUEST.getValue());
		header.setError(0);
		
		message.setHeader(header);
		message.setBody(body);

		return message;
	}	
	
	public static DeviceMessage buildForgetRequest(String mac, DeviceTypeEnum device, boolean reset, Integer timeout) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		// The reset flag chooses between two type codes; the rest of the message is the same
		// either way.
		if(reset)
			header.setType(MessageType.FORGET_REQUEST.getValue());
		else
			header.setType(MessageType.FORGET_REQUEST_NO_RESET.getValue());
		header.setError(0);
		
		message.setHeader(header);
		// With a null timeout no ForgetBody is attached, so the request carries only the header.
		if(timeout != null) {
			ForgetBody body = new ForgetBody();
			body.setInterval(timeout);			
			message.setBody(body);
		}

		return message;
	}	
	
	public static DeviceMessage buildPortalAuthRequest(String mac, DeviceTypeEnum device, AuthorizationBody authorizationBody) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		header.setType(MessageType.EVENT_PORTAL_AUTH.getValue());
		header.setError(0);
		
		message.setHeader(header);
		message.setBody(authorizationBody);

		return message;
	}
	
	public static DeviceMessage buildNotifyReply(String mac, DeviceTypeEnum device, NotifyReplyBody body) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		header.setType(MessageType.NOTIFY_REPLY.getValue());
		header.setError(0);
		
		message.setHeader(header);
		message.setBody(body);

		return message;
	}
	
	public static DeviceMessage buildRebuildResponse(String mac, DeviceTypeEnum device, BaseRebuildRespBody body) {
		DeviceMessage message = new DeviceMessage();
		DeviceHeader header = new DeviceHeader();
		header.setVersion(EcspConsts.getEcspVersion(device));
		header.setMac(mac);
		header.setType(MessageType.REBUILD_RESPONSE.getValue());
		header.setError(0);
		
		message.setHeader(header);
		message.setBody(body);
		
		return message;
	}
	
}
