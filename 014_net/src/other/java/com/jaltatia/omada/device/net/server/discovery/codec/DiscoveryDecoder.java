/*
 * Turns each received discovery datagram into a DiscoveryMsgBO. The payload must be a 4-byte
 * big-endian length followed by UTF-8 JSON. The JSON goes through DeviceMessageParser, the header
 * MAC is normalized, and the message is paired with the sender's address. Packets that are too
 * short, over the length limit or unparseable produce no output, so DiscoveryHandler never sees
 * them.
 */
package com.jaltatia.omada.device.net.server.discovery.codec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.util.MacUtil;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.net.util.DeviceMessageParser;
import com.jaltatia.omada.device.net.server.discovery.DiscoveryMsgBO;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes discovery datagrams into {@link DiscoveryMsgBO}.
 *
 */
public class DiscoveryDecoder extends MessageToMessageDecoder<DatagramPacket> {

  private final Logger logger = LoggerFactory.getLogger(getClass());

  @Override
  protected void decode(ChannelHandlerContext ctx, DatagramPacket msg,
                        List<Object> out) throws Exception {
    ByteBuf buf = msg.content();
    // Returning without adding to out drops the packet silently, apart from the warning.
    if (buf.readableBytes() < 4) {
      logger.warn("Buf readable bytes is too little {}", buf.readableBytes());
      return;
    }
    // readInt advances the reader index past the prefix, so readString sees only the JSON. The
    // prefix is only checked against 2000 and never compared with the bytes actually present.
    int len = buf.readInt();
    if (len > 2000) {
      logger.warn("The length of the package is {}, exceeds the maximum length {}", len,
        2000);
      return;
    }
    try {
      // Decodes every remaining readable byte as UTF-8, whatever the prefix value is.
      String rawMsg = readString(buf);
      if (logger.isDebugEnabled()) {
        // With debug enabled, the payload is parsed a second time only for logging. Malformed JSON
        // then throws here, before DeviceMessageParser runs.
        ObjectMapper objectMapper = new ObjectMapper();
        Object json = objectMapper.readValue(rawMsg, Object.class);
        logger.debug("Discovery: {}", objectMapper.writeValueAsString(json));
      }

      DecodedDeviceMessage decodeMessage = DeviceMessageParser.parse(rawMsg);
      // A message without a header is dropped, because normalizeMac and the debug log both read
      // the header.
      if (null == decodeMessage || null == decodeMessage.getHeader()) {
        logger.error("Invalid device message {}.", rawMsg);
        return;
      }
      normalizeMac(decodeMessage);

      if (logger.isDebugEnabled()) {
        logger.debug("Receive {} discovery msg from {} to {}",
          decodeMessage.getHeader().getMac(), msg.sender(), msg.recipient());
      }

      // The sender is stored so that replies can be addressed to the device that announced itself.
      DiscoveryMsgBO discoveryMsgBO = new DiscoveryMsgBO(decodeMessage,
        (InetSocketAddress) msg.sender());
      out.add(discoveryMsgBO);
    } catch (Exception e) {
      // The exception is rethrown after logging, so Netty passes it on to exceptionCaught further
      // down the pipeline.
      logger.warn(e.toString(), e);
      throw e;
    }
  }

  private void normalizeMac(DeviceMessage message) {
    if (message.getHeader() != null) {
      message.getHeader().setMac(MacUtil.normalize(message.getHeader().getMac()));
    }
  }

  private String readString(ByteBuf buf) {
    Charset charset = Charset.forName("UTF-8");
    String str = buf.toString(charset);
    return str;
  }
}
