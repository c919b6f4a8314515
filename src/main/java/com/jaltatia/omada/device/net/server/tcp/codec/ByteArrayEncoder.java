/*
 * Wraps each outbound byte array in a ByteBuf without copying it, so that later handlers can write
 * it to the socket.
 */
package com.jaltatia.omada.device.net.server.tcp.codec;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * 实现byte[]类信息编码功能
 *
 */
public class ByteArrayEncoder extends MessageToMessageEncoder<byte[]> {

  @Override
  protected void encode(ChannelHandlerContext ctx, byte[] msg,
                        List<Object> out) throws Exception {
    out.add(Unpooled.wrappedBuffer(msg));
  }
}
