/*
 * Builds the pipeline of each accepted TCP connection. Outbound byte arrays are wrapped into
 * buffers. Inbound bytes are split into frames by a length prefix of
 * EcspConsts.PACKET_LENGTH_FIELD_LEN bytes, decoded by DeviceMessageDecoder and handled by
 * UpgradeChannelHandler. An IdleStateHandler fires an all-idle event after UPGRADE_IDLE_TIMEOUT
 * seconds without reads or writes.
 */
package com.jaltatia.omada.device.net.server.tcp;

import com.jaltatia.omada.common.constant.TimeoutConfig;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.net.codec.DeviceMessageDecoder;
import com.jaltatia.omada.device.net.server.tcp.codec.ByteArrayEncoder;
import com.jaltatia.omada.device.net.server.tcp.codec.UpgradeChannelHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

public class TcpChannelInitializer extends ChannelInitializer<SocketChannel> {

  @Override
  protected void initChannel(SocketChannel ch) throws Exception {
    ChannelPipeline pipeline = ch.pipeline();

    // 响应 send 数据/消息
    pipeline.addLast(new ByteArrayEncoder());
    // 接收复杂的报文长度处理
    pipeline.addLast(new LengthFieldBasedFrameDecoder(1048576, 0, EcspConsts.PACKET_LENGTH_FIELD_LEN, 0, EcspConsts.PACKET_LENGTH_FIELD_LEN));
    // Frames arrive with the prefix already removed, because initialBytesToStrip equals the field
    // length. Frames longer than 1048576 bytes are rejected by the frame decoder first.
    pipeline.addLast(new DeviceMessageDecoder());
    // 新增空闲连接处理
    pipeline.addLast(new IdleStateHandler(0, 0, TimeoutConfig.UPGRADE_IDLE_TIMEOUT.intValue()));
    // 升级通道的处理，只关注升级消息的收发
    pipeline.addLast(new UpgradeChannelHandler());
  }
}
