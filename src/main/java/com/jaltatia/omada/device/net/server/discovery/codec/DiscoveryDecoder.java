/*
 * Turns each received datagram into a DiscoveryMsgBO. It checks and skips a length prefix, reads
 * the rest of the packet as UTF-8 JSON and parses it into a message. It then rewrites the header
 * MAC to hyphenated upper case and pairs the message with the sender's address. A bad packet is
 * logged and dropped rather than thrown, so one malformed datagram never reaches the pipeline's
 * exception handling.
 */
package com.jaltatia.omada.device.net.server.discovery.codec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.net.message.DeviceMessageParser;
import com.jaltatia.omada.device.net.server.discovery.DiscoveryMsgBO;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.nio.charset.Charset;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryDecoder extends MessageToMessageDecoder {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    protected void decodePacket(ChannelHandlerContext ctx, DatagramPacket packet, List<Object> out) throws Exception {

        final ByteBuf data = packet.content();

        int headerBytes = EcspConsts.PACKET_LENGTH_FIELD_LEN;
        if (data.readableBytes() < headerBytes) {
            logger.warn("Buf readable bytes is too little {}", data.readableBytes());
            return;
        }
        // readInt moves the reader index past four bytes, so the text read below starts after the
        // prefix. The length value is only compared with the maximum; the body taken is whatever
        // bytes remain.
        int length = data.readInt();

        if (length > EcspConsts.MAX_DISCOVERY_FRAME_LENGTH) {
            logger.warn("The length of the package is {}, exceeds the maximum length {}", length, EcspConsts.MAX_DISCOVERY_FRAME_LENGTH);
            return;
        }

        try {
            // toString reads from the reader index to the writer index without moving either.
            String decodedMessage = readUtf8(data);

            // With debug on, Jackson parses the text first, so invalid JSON throws here and the
            // packet is dropped by the catch below before the parser sees it.
            if (logger.isDebugEnabled()) {
                ObjectMapper objectMapper = new ObjectMapper();
                Object json = objectMapper.readValue(decodedMessage, Object.class);
                String indented = objectMapper.writeValueAsString(json);
                logger.debug("Discovery: {}", indented);
            }

            DecodedDeviceMessage discoveryMsg = DeviceMessageParser.parseDecodedMessage(decodedMessage);

            // A message with no header is dropped, because normalizeMac and the log line below
            // both need the header MAC.
            if (null == discoveryMsg || null == discoveryMsg.getHeader()) {
                logger.error("Invalid device message {}.", decodedMessage);
                return;
            }

            normalizeMac(discoveryMsg);

            if (logger.isDebugEnabled()) {
                logger.debug("Receive {} discovery msg from {} to {}",  discoveryMsg.getHeader().getMac(), packet.sender(), packet.recipient());
            }

            DiscoveryMsgBO discoveryMsgBO = new DiscoveryMsgBO(discoveryMsg, packet.sender());
            out.add(discoveryMsgBO);
        } catch (Exception e) {
            logger.warn(e.toString(), e);
        }
    }

    private void normalizeMac(DeviceMessage discoveryMsg) {
        if (discoveryMsg.getHeader() != null) {
            discoveryMsg.getHeader().setMac(MacAddressUtil.toHyphenUpper(discoveryMsg.getHeader().getMac()));
        }
    }

    private String readUtf8(ByteBuf buf) {
        return buf.toString(Charset.forName("UTF-8"));
    }

    /**
     * The raw decode casts every inbound message, so anything but a DatagramPacket throws
     * ClassCastException.
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        decodePacket(ctx, (DatagramPacket) msg, out);
    }

}
