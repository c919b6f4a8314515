/*
 * Turns an outgoing DeviceMessage into a UDP datagram. Its MACs are rewritten to colon lower case,
 * it is serialized to JSON and the JSON is prefixed with its UTF-8 byte length in a field of 1, 2
 * or 4 bytes. The packet goes to the device address cached under the header MAC as it was before
 * the rewrite. A message with no cached address is dropped with a warning.
 */
package com.jaltatia.omada.device.net.server.discovery.codec;

import com.jaltatia.omada.common.omadac.a.PortConfig;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.MacAddressUtil;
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

/**
 * @see io.netty.handler.codec.LengthFieldPrepender
 */

public class DiscoveryEncoder extends MessageToMessageEncoder {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryEncoder.class);
    /**
     * Width in bytes of the length prefix, set once and checked by the constructor, so the switch
     * default below is never reached.
     */
    private final int lengthFieldLength;

    public DiscoveryEncoder(int lengthFieldLength) {
        if (lengthFieldLength != 1 && lengthFieldLength != 2 && lengthFieldLength != 4) {
            throw new IllegalArgumentException("lengthFieldLength must be either 1, 2 or 4: " + lengthFieldLength);
        }
        this.lengthFieldLength = lengthFieldLength;
    }

    protected void encodeMessage(ChannelHandlerContext ctx, DeviceMessage msg, List<Object> out) throws Exception {
        // Captured before convertMac, so the cache lookup below uses the MAC as the caller gave
        // it; the header must not be null here.
        String mac = msg.getHeader().getMac();

        // Rewrites the caller's message in place, so the caller sees colon-lower MACs afterwards.
        convertMac(msg);

        String json = JsonUtils.toJson(msg);
        ByteBuf buf = ctx.alloc().buffer();

        // Counts bytes, not characters: for example, a two-character string holding one two-byte
        // UTF-8 character has length 3.
        int length = json.getBytes(CharsetUtil.UTF_8).length;

        if (length < 0) {
            throw new IllegalArgumentException("frame length (" + length + ") is less than zero");
        }

        switch (lengthFieldLength) {
            case 1:
                // For example, a 300-byte JSON fails with width 1 but fits in a width-2 field.
                if (length >= 256) {
                    throw new IllegalArgumentException("length does not fit into a byte: " + length);
                }
                buf.writeByte((byte) length);
                break;
            case 2:
                if (length >= 65536) {
                    throw new IllegalArgumentException("length does not fit into a short integer: " + length);
                }
                // The cast keeps the low 16 bits, so a length of 40000 goes out as the unsigned
                // value 40000 even though the short is negative.
                buf.writeShort((short) length);
                break;
            case 4:
                buf.writeInt(length);
                break;
            default:
                throw new Error("should not reach here");
        }

        buf.writeBytes(json.getBytes(CharsetUtil.UTF_8));
        // The lookup happens after the buffer is filled, so a miss must release the buffer, or the
        // allocated memory would leak.
        InetSocketAddress deviceAddress = DeviceContextCache.getInetAddress(mac);
        if (deviceAddress == null) {
            LOGGER.warn("Failed to find address for {}, stop send pre adopt request", mac);
            buf.release();
            return;
        }

        // A port-only address has the wildcard host; DatagramPacket takes the recipient first and
        // the sender second.
        InetSocketAddress localAddress = new InetSocketAddress(PortConfig.HTTP_PORT);
        out.add(new DatagramPacket(buf, deviceAddress, localAddress));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("send pre adopt {} request from {} to {} ", mac, localAddress, deviceAddress);
        }
    }

    private void convertMac(DeviceMessage msg) {

        // Header
        if (msg.getHeader() != null) {
            msg.getHeader().setMac(MacAddressUtil.toColonLower(msg.getHeader().getMac()));
        }

        // preAdopt
        if (msg.getBody() != null && msg.getBody() instanceof PreAdoptRequestBody) {
            PreAdoptRequestBody body = (PreAdoptRequestBody) msg.getBody();
            body.setMac(MacAddressUtil.toColonLower(body.getMac()));
        }
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        encodeMessage(ctx, (DeviceMessage) msg, out);
    }
}
