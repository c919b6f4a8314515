/*
 * Turns one inbound buffer from a device into a DecodedDeviceMessage and emits it downstream.
 * decode casts the message to a ByteBuf and hands it to decodeBuffer. decodeBuffer reads every
 * readable byte as UTF-8 text and parses it with MessageParser. It then runs decompressBody,
 * optionally logs the packet, and runs normalizeMacs before adding the result to the output list.
 * A FatalException is rethrown wrapped, while any other failure is logged and nothing is emitted
 * for that buffer.
 */
package com.jaltatia.omada.device.net.codec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.exception.FatalException;
import com.jaltatia.omada.common.util.JsonUtil;
import com.jaltatia.omada.common.util.MacUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.codec.Base64Util;
import com.jaltatia.omada.common.util.codec.LzoUtil;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.CompressBody;
import com.jaltatia.omada.device.message.body.PortalQueryBody;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.InformEapAuthedUser;
import com.jaltatia.omada.device.message.manage.inform.eap.RogueApStats;
import com.jaltatia.omada.device.message.manage.portalquery.QueryInfo;
import com.jaltatia.omada.device.net.util.DebugConfig;
import com.jaltatia.omada.device.net.util.MessageParser;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMessageDecoder extends MessageToMessageDecoder {

    private static final Logger log = LoggerFactory.getLogger(DeviceMessageDecoder.class);


    /**
     * The whole readable region is taken as one message, so the buffer's reader index ends at its
     * writer index once the bytes are copied.
     */
    protected void decodeBuffer(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int readableBytes = in.readableBytes();
        // A buffer shorter than 4 bytes is logged and left unread, and nothing is added to out.
        if (readableBytes < 4) {
            log.warn("Msg readable bytes is too little {}", readableBytes);
            return;
        }
        try {
            byte[] data = new byte[readableBytes];
            in.readBytes(data);
            DecodedDeviceMessage result = MessageParser.parseMessage(new String(data, "UTF-8"));
            // A null result from the parser means the text produced no message, so the buffer is
            // dropped without an error.
            if (result != null) {
                // Decompression has to come first, so that the debug log and MAC normalization see
                // the real body rather than the compressed wrapper.
                decompressBody(result);

                // The JSON is parsed back into a generic Object and written again, so this cost is
                // paid only when both debug logging and packet logging are enabled.
                if (log.isDebugEnabled() && DebugConfig.isPacketLogEnabled()) {
                    String outBuffer = JsonUtil.toJson(result);
                    ObjectMapper objectMapper = new ObjectMapper();
                    Object jsonObject = objectMapper.readValue(outBuffer, Object.class);
                    log.debug("Packet In: {}", objectMapper.writeValueAsString(jsonObject));
                }

                // Normalization runs after the debug log, so the logged packet shows the MACs as
                // the device sent them.
                normalizeMacs(result);
                out.add(result);
            }
        } catch (FatalException mme) {
            // fatal errors propagate; any other failure only drops the packet
            throw new FatalException(mme);
        } catch (Exception e) {
            log.warn(e.toString(), e);
        }
    }

    /**
     * When the header's compress field is empty, the body stays as parsed. Only "lzo-2.07" is
     * accepted, in any letter case. Any other method throws, and decodeBuffer's generic catch then
     * drops the packet. The body is cast to CompressBody, so a body of another type fails with
     * ClassCastException and is dropped the same way.
     */
    private void decompressBody(DecodedDeviceMessage result) throws Exception {
        if (result.getHeader() != null) {
            String compressMethod = result.getHeader().getCompress();
            log.debug("compress {}", compressMethod);
            if (!StringUtil.isEmpty(compressMethod)) {
                log.debug("lzo uncompress start");
                long s = System.currentTimeMillis();
                CompressBody compressBody = (CompressBody) result.getBody();
                byte[] compressData;
                if (compressMethod.equalsIgnoreCase("lzo-2.07")) {
                    // The compressed payload is Base64 text. It is decoded to bytes,
                    // LZO-decompressed, and then parsed again with the same header to build the
                    // real body object.
                    byte[] dataZlib = Base64Util.decode(compressBody.getCompressData());
                    compressData = LzoUtil.decompress(dataZlib);
                } else {
                    throw new Exception("Do not support this compress method: " + compressMethod);
                }
                Object body = MessageParser.parseBody(new String(compressData, "UTF-8"), result.getHeader());
                result.setBody(body);
                if (log.isDebugEnabled()) {
                    long e = System.currentTimeMillis();
                    log.debug("lzo time: {} ms", e - s);
                }
            }
        }
    }

    /**
     * The header MAC and the MAC lists of EapInformBody and PortalQueryBody are rewritten in
     * place. Bodies of any other type keep their MACs unchanged.
     */
    private void normalizeMacs(DecodedDeviceMessage result) {
        if (result.getHeader() != null) {
            result.getHeader().setMac(MacUtil.normalize(result.getHeader().getMac()));
        }
        if (result.getBody() != null) {
            if (result.getBody() instanceof EapInformBody) {
                normalizeInformMacs((EapInformBody) result.getBody());
            } else if (result.getBody() instanceof PortalQueryBody) {
                normalizePortalQueryMacs((PortalQueryBody) result.getBody());
            }
        }
    }

    /**
     * A null list is skipped. The rogue AP list and the trusted AP list both hold RogueApStats, so
     * each of their entries has its MAC normalized the same way.
     */
    private void normalizeInformMacs(EapInformBody informBody) {
        if (informBody.getAuthedUsers() != null) {
            for (InformEapAuthedUser authedUser : informBody.getAuthedUsers()) {
                authedUser.setClientMac(MacUtil.normalize(authedUser.getClientMac()));
            }
        }
        if (informBody.getRogueApList() != null) {
            for (RogueApStats apStats : informBody.getRogueApList()) {
                apStats.setMac(MacUtil.normalize(apStats.getMac()));
            }
        }
        if (informBody.getTrustApList() != null) {
            for (RogueApStats apStats : informBody.getTrustApList()) {
                apStats.setMac(MacUtil.normalize(apStats.getMac()));
            }
        }
    }

    private void normalizePortalQueryMacs(PortalQueryBody body) {
        if (body.getQueryInfos() != null) {
            for (QueryInfo queryInfo : body.getQueryInfos()) {
                queryInfo.setClientMac(MacUtil.normalize(queryInfo.getClientMac()));
            }
        }
    }

    /**
     * The cast assumes the previous handler passes a ByteBuf, and any other type fails with
     * ClassCastException.
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        ByteBuf in = (ByteBuf) msg;
        decodeBuffer(ctx, in, out);
    }
}
