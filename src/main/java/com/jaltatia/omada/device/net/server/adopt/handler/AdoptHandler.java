/*
 * Handles decoded messages on a device's adopt channel. A pre-connect message binds this channel
 * to the device's existing context and answers with an adopt request. The device's adopt response
 * then either yields a decrypted key, which is bound with the channel before a success event, or
 * removes the context and fires a failure event. A message that is not handled is passed to the
 * next inbound handler. This includes a message received during a restore, one with no header or
 * context, one of an unsupported type, and one that threw. Pipeline exceptions close the channel.
 */
package com.jaltatia.omada.device.net.server.adopt.handler;

import com.jaltatia.omada.common.exception.MessageCodecException;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.adopt.AdoptDeviceInfo;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.crypto.AdoptCrypto;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.TooLongFrameException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptHandler extends ChannelInboundHandlerAdapter {

    private final static Logger log = LoggerFactory.getLogger(AdoptHandler.class);

    /**
     * Saved at registration and used for the reply write, the close and the key binding on this
     * channel.
     */
    private ChannelHandlerContext context;
    
    /**
     * MAC from the first message with a header on this channel. It is used only in log lines.
     */
    private String deviceMac;

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) {
        context = ctx;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        String ip = ChannelAddressUtils.getIp(ctx);
        DecodedDeviceMessage message = (DecodedDeviceMessage) msg;
        // Starts false, so if handleMessage throws, the finally block still forwards the message.
        boolean handled = false;
        try {
            handled = handleMessage(message, ip);
        } catch (Exception e) {
            log.warn("Handle adopt message exception for (" + deviceMac + ") _"
                    + e.getMessage(), e);
            // The return does not skip the finally block. The failed message is still forwarded
            // after this warning.
            return;
        } finally {
            if (!handled) {
                log.warn("handle adopt message failed for {}", deviceMac);
                // Unhandled messages go on to the next inbound handler in the pipeline.
                ctx.fireChannelRead(msg);
            }
        }
    }
    
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Frame-length and codec errors are logged without a stack trace, and any other cause is
        // logged with one.
        if(cause instanceof TooLongFrameException || cause instanceof MessageCodecException){
            log.warn(deviceMac + " with ip " + ChannelAddressUtils.getRemoteIp(ctx) + " adopt channel exception: " + cause.getMessage());
        } else {
            log.warn(deviceMac + " with ip " + ChannelAddressUtils.getRemoteIp(ctx) + " adopt channel exception: " + cause.getMessage(), cause);
        }
        // Every exception closes the adopt channel, whatever its cause.
        ctx.close();
    }

    private boolean handleMessage(DecodedDeviceMessage message, String ip) {
        // Runs before the restore check, so log lines name the device even for ignored messages.
        updateDeviceMac(message);
        if (ControllerStatus.getRestoring()) {
            log.info("Ignore any incoming adopt message while controller is restoring db");
            return false;
        }
        DeviceHeader header = message.getHeader();
        if (null == header) {
            return false;
        }
        String mac = header.getMac();
        // Adopt goes ahead only for a device that already has a context. This handler never
        // creates one.
        DeviceContext deviceContext = DeviceContextCache.findByMac(mac);
        if (null == deviceContext) {
            log.info("Failed to find {} in device context", mac);
            return false;
        }
        MessageType type = MessageType.fromInteger(header.getType());
        log.debug("get {} message for {}", type, mac);

        switch (type) {
            case ADOPT_RESPONSE:
                handleAdoptResponse(message);
                return true;
            case PRE_CONNECT_INFO:
                if (log.isDebugEnabled()) {
                    log.debug("Adopt channel connected device mac {}, ip: {}, port: {}", mac,
                        ChannelAddressUtils.getIp(context),
                        ChannelAddressUtils.getPort(context));
                }
    
                // When the cache refuses to bind this channel to the MAC, the channel is closed
                // and the message is forwarded as unhandled.
                if (!registerChannel(mac, context)) {
                    log.warn("Invalid pre adopt connect for {}, ignore it", mac);
                    context.close();
                    return false;
                }
    
                DeviceMessage adoptRequest = DeviceMessageBuilder.buildAdoptRequest(deviceContext);
                if (log.isDebugEnabled()) {
                    log.debug("Init adopt request: " + JsonUtils.toJson(adoptRequest));
                    log.debug("send adopt request to {}", ip);
                }
    
                // The request is written without waiting. The device's reply arrives on this
                // channel as ADOPT_RESPONSE.
                context.writeAndFlush(adoptRequest);
                return true;
            default:
                log.warn("Unsupport message type {} for {}", type, mac);
                return false;
        }
    }

    private void handleAdoptResponse(DecodedDeviceMessage message) {
        DeviceHeader header = message.getHeader();
        String mac = header.getMac();
        // Error code zero means success. Any other code goes straight to the failure path below.
        boolean success = header.getError() == 0;
        if (success) {
            try {
                // The key arrives Base64 encoded and encrypted. AdoptCrypto decrypts it, and the
                // result is the AES key for the device info fields.
                byte[] key = AdoptCrypto.decrypt(Base64Util.decodeStandard(getEncryptionKey(message.getBody())));

                AdoptDeviceInfo deviceInfo = ((BaseAdoptRespBody)message.getBody()).getDeviceInfo();
                if(deviceInfo != null){
                    byte[] encryptedHwId = Base64Util.decodeStandard(deviceInfo.getEncryptedHwId());
                    // The decrypted hardware and OEM IDs are written back into the same fields, so
                    // the message passed to the success event carries plain text under the
                    // encrypted field names.
                    String hwId = new String(AesUtil.decrypt(encryptedHwId, key), "UTF-8");
                    ((BaseAdoptRespBody)message.getBody()).getDeviceInfo().setEncryptedHwId(hwId);

                    byte[] encryptedOemId = Base64Util.decodeStandard(deviceInfo.getEncryptedOemId());
                    String oemId = new String(AesUtil.decrypt(encryptedOemId, key), "UTF-8");
                    ((BaseAdoptRespBody)message.getBody()).getDeviceInfo().setEncryptedOemId(oemId);
                }
                
                // The key and channel are bound in the cache before the success event is fired.
                DeviceContextCache.bindAdoptKey(mac, key, context);
                NetEventNotifier.knock(EventType.NET_ADOPT_SUCCESS,
                				DecodedDeviceMessage.class, message, mac);
                return;
            } catch (Exception e) {
                log.warn("Handle adopt response error for mac: " + mac, e);
                // fall through
            }
        }

        log.warn("Handle adopt fail response from {}", mac);

        // Once the context is removed, later messages from this MAC fail the context lookup in
        // handleMessage.
        DeviceContextCache.removeContext(mac);

        NetEventNotifier.knock(EventType.NET_ADOPT_FAIL,
						DecodedDeviceMessage.class, message, mac);
    }

    private boolean registerChannel(String mac, ChannelHandlerContext context) {
        return DeviceContextCache.bindAdoptChannel(mac, context);
    }

    private String getEncryptionKey(MessageBody body) {
        // Assumes the body is a BaseAdoptRespBody. Any other body throws ClassCastException, which
        // handleAdoptResponse catches as a failure.
        return ((BaseAdoptRespBody) body).getKey();
    }

    private void updateDeviceMac(DecodedDeviceMessage message){
        DeviceHeader header = message.getHeader();
        if (header ==null){
            return;
        }
        // Only the first MAC is kept. A later, different MAC is logged but does not replace it.
        if (this.deviceMac == null){
            this.deviceMac = header.getMac();
        } else {
            if (!Objects.equals(this.deviceMac, header.getMac())){
                log.warn("income adopt message's mac changed from {} to {}", this.deviceMac, header.getMac());
            }
        }
    }
}
