/*
 * Builds the Netty pipeline for each accepted manage connection, using the same length-prefixed
 * framing and device-message codec as the adopt pipeline and ending in a new PreConnectHandler per
 * channel.
 */
package com.jaltatia.omada.device.net.server.manage;

import com.jaltatia.omada.device.net.codec.DeviceMessageDecoder;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.net.codec.DeviceMessageEncoder;
import com.jaltatia.omada.device.net.server.manage.handler.PreConnectHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

public class ManageChannelInitializer extends ChannelInitializer<SocketChannel> {

    protected void initPipeline(SocketChannel channel) throws Exception {
        ChannelPipeline pipeline = channel.pipeline();
        
        //Decoder
        pipeline.addLast(new LengthFieldBasedFrameDecoder(1024*1024, 0, EcspConsts.PACKET_LENGTH_FIELD_LEN, 0, EcspConsts.PACKET_LENGTH_FIELD_LEN));
        // Frames whose length, prefix included, exceeds 1024*1024 = 1,048,576 bytes are rejected
        // with TooLongFrameException; because the strip count equals the field length, this
        // decoder receives only the payload.
        pipeline.addLast(new DeviceMessageDecoder());

        //Encoder
        pipeline.addLast(new LengthFieldPrepender(EcspConsts.PACKET_LENGTH_FIELD_LEN));
        pipeline.addLast(new DeviceMessageEncoder());
        
        //Handler
        pipeline.addLast(new PreConnectHandler());
    }

    @Override
    protected void initChannel(SocketChannel channel) throws Exception {
        initPipeline(channel);
    }
}
