/*
 * Serializes an outgoing DeviceMessage into a UTF-8 JSON buffer for the Netty pipeline. encode
 * casts the message and hands it to encodeMessage. encodeMessage first rewrites the MAC addresses
 * inside the message object through convertMacs and its body-specific helpers. It then turns the
 * changed message into JSON and writes its bytes to a newly allocated buffer. The conversion
 * changes the caller's message in place, so the object keeps the rewritten MACs after it is sent.
 */
package com.jaltatia.omada.device.net.codec;

import com.jaltatia.omada.common.constant.AppConstants;
import com.jaltatia.omada.common.util.JsonUtil;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientConfig;
import com.jaltatia.omada.device.message.manage.config.eap.rogue.RogueApConfig;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.util.CharsetUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMessageEncoder extends MessageToMessageEncoder {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        // The cast assumes every message reaching this encoder is a DeviceMessage; any other type
        // throws ClassCastException here.
        encodeMessage(ctx, (DeviceMessage) msg, out);
    }

    protected void encodeMessage(ChannelHandlerContext ctx,
                                 DeviceMessage deviceMessage, List<Object> out) throws Exception {
        MessageType messageType = MessageType.fromInteger(deviceMessage.getHeader().getType());
        String deviceMac = deviceMessage.getHeader().getMac();
        // The MAC is logged before convertMacs runs, so the log shows it in the form the caller
        // supplied.
        log.debug("send {} message for mac {}", messageType, deviceMac);
        ByteBuf byteBuf = ctx.alloc().buffer();

        // This must run before toJson so the serialized text carries the converted MACs. The
        // header MAC goes through toColonLower, the reverse of the decoder's toHyphenUpper.
        convertMacs(deviceMessage);

        String response = JsonUtil.toJson(deviceMessage);
        // Dumping the whole JSON needs both debug logging and the
        // AppConstants.debugDeviceMsgEnable switch.
        if (log.isDebugEnabled() && AppConstants.debugDeviceMsgEnable){
            log.debug("Packet output: {}", response);
        }

        byteBuf.writeBytes(response.getBytes(CharsetUtil.UTF_8));

        out.add(byteBuf);
    }

    private void convertMacs(DeviceMessage deviceMessage) {
        if (deviceMessage.getHeader() != null) {
            deviceMessage.getHeader().setMac(MacAddressUtil.toColonLower(deviceMessage.getHeader().getMac()));
        }
        // Only EapConfigBody and AuthorizationBody have their MACs rewritten; any other body type
        // is serialized unchanged, and a null list inside either body is skipped.
        if (deviceMessage.getBody() != null) {
            if (deviceMessage.getBody() instanceof EapConfigBody) {
                convertEapConfigMacs((EapConfigBody) deviceMessage.getBody());
            } else if (deviceMessage.getBody() instanceof AuthorizationBody) {
                convertAuthorizationMacs((AuthorizationBody) deviceMessage.getBody());
            }
        }
    }

    /**
     * Rogue AP MACs go through toColonUpper and client MACs through toHyphenUpper, so one message
     * can carry two MAC formats.
     */
    private void convertEapConfigMacs(EapConfigBody eapConfigBody) {
        if (eapConfigBody.getRogueApSetting() != null) {
            for (RogueApConfig rogueApConfig : eapConfigBody.getRogueApSetting()) {
                rogueApConfig.setMac(MacAddressUtil.toColonUpper(rogueApConfig.getMac()));
            }
        }
        if (eapConfigBody.getClientConfig() != null) {
            for (ClientConfig clientConfig : eapConfigBody.getClientConfig()) {
                clientConfig.setClientMac(MacAddressUtil.toHyphenUpper(clientConfig.getClientMac()));
            }
        }
    }

    private void convertAuthorizationMacs(AuthorizationBody authorizationBody) {
        if (authorizationBody.getAuthedUsers() != null) {
            for (BaseAuthedUser authedUser : authorizationBody.getAuthedUsers()) {
                authedUser.setClientMac(MacAddressUtil.toColonLower(authedUser.getClientMac()));
            }
        }
    }
}
