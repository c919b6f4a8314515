/*
 * Builds the Netty pipeline for each accepted adopt connection: incoming bytes are cut into frames
 * by a length prefix, decoded into device messages and passed to AdoptHandler, while outgoing
 * messages are encoded and then given a length prefix.
 */
package com.jaltatia.omada.device.net.server.adopt;

import com.jaltatia.omada.device.net.codec.DeviceMessageDecoder;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.net.codec.DeviceMessageEncoder;
import com.jaltatia.omada.device.net.server.adopt.handler.AdoptHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

/**
 * A new AdoptHandler is built per channel, so the handler's fields belong to one connection.
 */
public class AdoptChannelInitializer extends ChannelInitializer<SocketChannel> {

    protected void initPipeline(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();

        // Decoder
        pipeline.addLast(new LengthFieldBasedFrameDecoder(EcspConsts.MAX_ADOPT_FRAME_LENGTH, 0, EcspConsts.PACKET_LENGTH_FIELD_LEN, 0, EcspConsts.PACKET_LENGTH_FIELD_LEN));
        pipeline.addLast(new DeviceMessageDecoder());

        // Encoder
        pipeline.addLast(new LengthFieldPrepender(EcspConsts.PACKET_LENGTH_FIELD_LEN));
        // Outbound writes travel from the tail toward the head, so this encoder serializes the
        // message before the prepender above writes its byte count as the prefix.
        pipeline.addLast(new DeviceMessageEncoder());

        // Handler
        pipeline.addLast(new AdoptHandler());
    }

    @Override
    protected void initChannel(SocketChannel channel) throws Exception {
        initPipeline(channel);
    }
}
