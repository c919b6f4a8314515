/*
 * Turns an inbound buffer into a DecodedDeviceMessage. decodeBuffer copies every readable byte and
 * parses them as UTF-8 JSON through DeviceMessageParser. decompressBody then replaces an
 * LZO-compressed body with its parsed content, and normalizeMacs rewrites MAC addresses before the
 * message is passed on. Because the steps run in that order, the debug dump shows the decompressed
 * body with MACs still as the device sent them. A null parse result emits nothing, a
 * MessageException is rethrown wrapped, and any other failure is only logged, which drops that
 * buffer.
 */
package com.jaltatia.omada.device.net.codec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.constant.AppConstants;
import com.jaltatia.omada.common.exception.MessageException;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.crypto.LzoUtil;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.CompressBody;
import com.jaltatia.omada.device.message.body.PortalQueryBody;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.InformEapAuthedUser;
import com.jaltatia.omada.device.message.manage.inform.eap.RogueApStats;
import com.jaltatia.omada.device.message.manage.portalquery.QueryInfo;
import com.jaltatia.omada.device.net.message.DeviceMessageParser;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMessageDecoder extends MessageToMessageDecoder {
    private static final Logger log = LoggerFactory.getLogger(DeviceMessageDecoder.class);

    @Override
    protected void decode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        // The cast assumes the previous handler emits ByteBuf; any other inbound type throws
        // ClassCastException here.
        decodeBuffer(ctx, (ByteBuf) msg, out);
    }

    protected void decodeBuffer(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> out) throws Exception {
        int readableBytes = byteBuf.readableBytes();
        // With fewer than four readable bytes the buffer is left unread and no message is
        // produced.
        if (readableBytes < 4) {
            // Msg length should be at least 4 bytes
            log.warn("Msg readable bytes is too little {}", readableBytes);
            return;
        }
        try {
            // The whole remainder of the buffer is taken as one JSON document, so each buffer must
            // hold exactly one message.
            byte[] msg = new byte[readableBytes];
            byteBuf.readBytes(msg);
            // Transform bytes to human readable json string
            DecodedDeviceMessage message = DeviceMessageParser.parseDecodedMessage(new String(msg, "UTF-8"));
            if (message != null) {
                // Decompress
                decompressBody(message);
                if (log.isDebugEnabled() && AppConstants.debugDeviceMsgEnable){
                    String msgJson = JsonUtils.toJson(message);
                    // The JSON is reparsed into a generic Object and written again with a fresh
                    // ObjectMapper, so the logged text comes from Jackson's own serializer. This
                    // runs only when both debug switches are on.
                    ObjectMapper objectMapper = new ObjectMapper();
                    Object json = objectMapper.readValue(msgJson, Object.class);
                    String output = objectMapper.writeValueAsString(json);

                    log.debug("Packet In: {}", output);
                }
                normalizeMacs(message);
                out.add(message);
            }
        } catch (MessageException e) {
            // A MessageException is wrapped and rethrown so it reaches the pipeline. Every other
            // exception, including an unsupported compress method or a body that is not a
            // CompressBody, is logged and swallowed below.
            throw new MessageException(e);
        } catch (Exception e) {
            log.warn(e.toString(), e);
        }
    }

    private void decompressBody(DecodedDeviceMessage deviceMessage) throws Exception {
        if (deviceMessage.getHeader() != null) {
            String compressMethod = deviceMessage.getHeader().getCompress();
            log.debug("compress {}", compressMethod);
            // An empty compress field leaves the body as it was parsed.
            if (!StringUtil.isEmpty(compressMethod)) {
                log.debug("lzo uncompress start");
                long startTime = System.currentTimeMillis();
                // With a compress method set, the body is expected to be a CompressBody; otherwise
                // this cast throws and decodeBuffer logs and drops the message.
                CompressBody bodyWithCompress = (CompressBody) deviceMessage.getBody();
                String compressData;
                // Only the name lzo-2.07 is accepted, compared ignoring case, so LZO-2.07 also
                // matches; any other name throws.
                if (compressMethod.equalsIgnoreCase("lzo-2.07")) {
                    compressData = bodyWithCompress.getCompressData();
                    // The compressed text is decoded to bytes by Base64Util and LZO-decompressed.
                    // It is then parsed again as UTF-8 JSON, with the header choosing the body
                    // type.
                    byte[] decompressData = LzoUtil.decompress(Base64Util
                        .decodeStandard(compressData));
                    deviceMessage.setBody(DeviceMessageParser.parseBodyWithHeader(new String(decompressData, "UTF-8"), deviceMessage.getHeader()));
                } else {
                    throw new Exception("Do not support this compress method: " + compressMethod);
                }
                // startTime is read even when debug is off; only the elapsed-time log is
                // conditional.
                if (log.isDebugEnabled()) {
                    long endTime = System.currentTimeMillis();
                    log.debug("lzo time: {} ms", endTime - startTime);
                }
            }
        }
    }

    private void normalizeMacs(DecodedDeviceMessage deviceMessage) {
        if (deviceMessage.getHeader() != null) {
            // Header MACs go through toHyphenUpper here, the opposite of the encoder's
            // toColonLower, so handlers after this decoder see the header MAC in that form.
            deviceMessage.getHeader().setMac(MacAddressUtil.toHyphenUpper(deviceMessage.getHeader().getMac()));
        }
        // Only EapInformBody and PortalQueryBody are normalized; other body types pass through
        // with their MACs untouched, and null lists are skipped.
        if (deviceMessage.getBody() != null) {
            if (deviceMessage.getBody() instanceof EapInformBody) {
                normalizeEapInformMacs((EapInformBody) deviceMessage.getBody());
            } else if (deviceMessage.getBody() instanceof PortalQueryBody) {
                normalizePortalQueryMacs((PortalQueryBody) deviceMessage.getBody());
            }
        }
    }

    private void normalizeEapInformMacs(EapInformBody body) {
        if (body.getAuthedUsers() != null) {
            for (InformEapAuthedUser authedUser : body.getAuthedUsers()) {
                authedUser.setClientMac(MacAddressUtil.toHyphenUpper(authedUser.getClientMac()));
            }
        }
        if (body.getRogueApList() != null) {
            for (RogueApStats rogueApStats : body.getRogueApList()) {
                rogueApStats.setMac(MacAddressUtil.toHyphenUpper(rogueApStats.getMac()));
            }
        }
        // Trusted APs share the RogueApStats type and get the same toHyphenUpper rewrite as the
        // rogue list.
        if (body.getTrustApList() != null) {
            for (RogueApStats trustApStats : body.getTrustApList()) {
                trustApStats.setMac(MacAddressUtil.toHyphenUpper(trustApStats.getMac()));
            }
        }
    }

    private void normalizePortalQueryMacs(PortalQueryBody body) {
        if (body.getQueryInfos() != null) {
            for (QueryInfo queryInfo : body.getQueryInfos()) {
                queryInfo.setClientMac(MacAddressUtil.toHyphenUpper(queryInfo.getClientMac()));
            }
        }
    }
}
