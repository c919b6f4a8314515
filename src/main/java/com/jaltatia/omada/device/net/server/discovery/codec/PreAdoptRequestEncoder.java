/*
 * Encodes an outbound DeviceMessage into a UDP packet. The message is serialized to JSON, prefixed
 * with its UTF-8 byte length in a field 1, 2 or 4 bytes wide, and addressed to the device's
 * address looked up by MAC in DeviceContextCache. The source is always the local port
 * PortConstants.THIRD_PORT. If no address is known, nothing is sent.
 */
package com.jaltatia.omada.device.net.server.discovery.codec;

import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.PreAdoptRequestBody;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreAdoptRequestEncoder extends MessageToMessageEncoder<DeviceMessage> {

  private static final Logger logger = LoggerFactory.getLogger(PreAdoptRequestEncoder.class);

  private final int lengthFieldLength;

  /**
   * Only widths of 1, 2 or 4 are accepted, which makes the default branch in encode unreachable.
   */
  public PreAdoptRequestEncoder(int lengthFieldLength) {
    if (lengthFieldLength != 1 && lengthFieldLength != 2 &&
      lengthFieldLength != 4) {
      throw new IllegalArgumentException(
        "lengthFieldLength must be either 1, 2 or 4: " + lengthFieldLength);
    }
    this.lengthFieldLength = lengthFieldLength;
  }

  @Override
  protected void encode(ChannelHandlerContext ctx, DeviceMessage msg,
                        List<Object> out) throws Exception {
    // Get device mac
    String mac = msg.getHeader().getMac();
    // Normalize mac
    normalizeMacs(msg);

    // normalizeMacs has already run, so the JSON carries colon-separated lowercase MACs.
    String preAdoptReqMsg = JsonUtils.toJson(msg);
    // The length counts UTF-8 bytes rather than characters, which matches how the payload is
    // written later.
    int length = preAdoptReqMsg.getBytes(CharsetUtil.UTF_8).length;
    if (length < 0) {
      throw new IllegalArgumentException(
        "frame length (" + length + ") is less than zero");
    }
    // Until the packet is added to out, this method owns the buffer, so every early exit releases
    // it.
    ByteBuf buf = ctx.alloc().buffer();
    try {
      switch (lengthFieldLength) {
        case 1:
          // For example, a 300-byte payload throws with width 1, while with width 2 it is written
          // as the short 0x012C.
          if (length >= 256) {
            throw new IllegalArgumentException(
              "length does not fit into a byte: " + length);
          }
          buf.writeByte((byte) length);
          break;
        case 2:
          if (length >= 65536) {
            throw new IllegalArgumentException(
              "length does not fit into a short integer: " + length);
          }
          buf.writeShort((short) length);
          break;
        case 4:
          buf.writeInt(length);
          break;
        default:
          throw new Error("should not reach here");
      }

      buf.writeBytes(preAdoptReqMsg.getBytes(CharsetUtil.UTF_8));

      // Get device address for later use
      InetSocketAddress recipient = DeviceContextCache.getInetAddress(mac);
      // The lookup uses the MAC as read before normalizeMacs changed the header.
      if (recipient == null) {
        logger.warn("Failed to find address for {}, stop send pre adopt request", mac);
        buf.release();
        return;
      }

      // Send from the fixed pre-adopt port
      InetSocketAddress sender = new InetSocketAddress(PortConstants.THIRD_PORT);
      // Netty's DatagramPacket takes the content, then the recipient, then the sender.
      DatagramPacket packet = new DatagramPacket(buf,
        recipient, sender);

      // 对于udp来说，这是唯一可能输出的包
      out.add(packet);
      if (logger.isDebugEnabled()) {
        logger.debug("send pre adopt {} request from {} to {} ", mac, sender, recipient);
      }
    } catch (Exception e) {
      logger.warn(e.toString(), e);
      buf.release();
      throw e;
    }
  }

  /**
   * Rewrites the header MAC and, for PreAdoptRequestBody, the body MAC into colon-separated
   * lowercase form. This changes the message object in place.
   */
  private void normalizeMacs(DeviceMessage msg) {
    if (msg.getHeader() != null) {
      msg.getHeader().setMac(MacAddressUtil.toColonLower(msg.getHeader().getMac()));
    }
    // instanceof is already false for null, so a null body skips the block.
    if (msg.getBody() != null && msg.getBody() instanceof PreAdoptRequestBody) {
      PreAdoptRequestBody body = (PreAdoptRequestBody) msg.getBody();
      body.setMac(MacAddressUtil.toColonLower(body.getMac()));
    }
  }
}
