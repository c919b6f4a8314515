/*
 * Builds the pipeline of each discovery datagram channel. Inbound packets pass DiscoveryDecoder
 * and then DiscoveryHandler. DeviceMessage writes go out through PreAdoptRequestEncoder.
 */
package com.jaltatia.omada.device.net.server.discovery;

import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.net.server.discovery.codec.DiscoveryDecoder;
import com.jaltatia.omada.device.net.server.discovery.codec.PreAdoptRequestEncoder;
import com.jaltatia.omada.device.net.server.discovery.handler.DiscoveryHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.DatagramChannel;

/**
 * Udp channel initializer
 *
 */
public class DiscoveryChannelInitializer extends ChannelInitializer<DatagramChannel> {

  @Override
  protected void initChannel(DatagramChannel ch) throws Exception {
    ChannelPipeline pipeline = ch.pipeline();

    // The encoder sits before the handler. Outbound writes travel toward the head of the pipeline,
    // so messages the handler writes through its context pass through this encoder.
    pipeline.addLast(new PreAdoptRequestEncoder(EcspConsts.PACKET_LENGTH_FIELD_LEN));
    pipeline.addLast(new DiscoveryDecoder());
    pipeline.addLast(new DiscoveryHandler());
  }
}
