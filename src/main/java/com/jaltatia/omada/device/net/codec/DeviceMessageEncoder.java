/*
 * Serializes an outgoing DeviceMessage as UTF-8 JSON into a pooled ByteBuf for the next handler.
 * encode casts the message and calls encodeMessage. That method first rewrites the MACs in the
 * header and in the EapConfigBody or AuthorizationBody in place, then builds the JSON. On any
 * failure the buffer is released and the exception is rethrown.
 */
package com.jaltatia.omada.device.net.codec;

import com.jaltatia.omada.common.constant.AppConstants;
import com.jaltatia.omada.common.util.JsonUtils;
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

    /**
     * The header is read before the try block, so a message without a header fails before any
     * buffer is allocated.
     */
    protected void encodeMessage(ChannelHandlerContext ctx, DeviceMessage msg, List<Object> out) throws Exception {
        MessageType msgType = MessageType.fromInteger(msg.getHeader().getType());
        String mac = msg.getHeader().getMac();
        log.debug("send {} message for mac {}", msgType, mac);
        // The buffer is allocated outside the try block so that the catch can release it;
        // otherwise a failed serialization would leak it. The exception is then rethrown so the
        // pipeline still sees the failure.
        ByteBuf buffer = ctx.alloc().buffer();
        try {
            // formatMacs changes the caller's message object itself, so its MAC fields stay
            // reformatted after the write.
            formatMacs(msg);
            String stringMsg = JsonUtils.toJson(msg);
            if (log.isDebugEnabled() && AppConstants.debugDeviceMsgEnable) {
                log.debug("Packet output: {}", stringMsg);
            }
            buffer.writeBytes(stringMsg.getBytes(CharsetUtil.UTF_8));
            out.add(buffer);
        } catch (Exception e) {
            log.warn(e.toString(), e);
            buffer.release();
            throw e;
        }
    }

    /**
     * Each field has its own format. The header MAC and the authorized-user MACs use toColonLower,
     * rogue AP MACs use toColonUpper, and client config MACs go through normalize. Other body
     * types are not touched.
     */
    private void formatMacs(DeviceMessage msg) {
        if (msg.getHeader() != null) {
            msg.getHeader().setMac(MacAddressUtil.toColonLower(msg.getHeader().getMac()));
        }
        if (msg.getBody() != null) {
            if (msg.getBody() instanceof EapConfigBody) {
                formatEapConfigMacs((EapConfigBody) msg.getBody());
            } else if (msg.getBody() instanceof AuthorizationBody) {
                formatAuthorizationMacs((AuthorizationBody) msg.getBody());
            }
        }
    }

    /**
     * Null lists are skipped. Each entry is updated in place through its setter.
     */
    private void formatEapConfigMacs(EapConfigBody body) {
        if (body.getRogueApSetting() != null) {
            List<RogueApConfig> rogueApConfigs = body.getRogueApSetting();
            for (RogueApConfig rogueApConfig : rogueApConfigs) {
                rogueApConfig.setMac(MacAddressUtil.toColonUpper(rogueApConfig.getMac()));
            }
        }
        if (body.getClientConfig() != null) {
            List<ClientConfig> clientConfigs = body.getClientConfig();
            for (ClientConfig clientConfig : clientConfigs) {
                clientConfig.setClientMac(MacAddressUtil.normalize(clientConfig.getClientMac()));
            }
        }
    }

    private void formatAuthorizationMacs(AuthorizationBody authorizationBody) {
        if (authorizationBody.getAuthedUsers() != null) {
            for (BaseAuthedUser authedUser : authorizationBody.getAuthedUsers()) {
                authedUser.setClientMac(MacAddressUtil.toColonLower(authedUser.getClientMac()));
            }
        }
    }

    /**
     * The cast assumes every message reaching this encoder is a DeviceMessage.
     */
    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        DeviceMessage message = (DeviceMessage) msg;
        encodeMessage(ctx, message, out);
    }
}
