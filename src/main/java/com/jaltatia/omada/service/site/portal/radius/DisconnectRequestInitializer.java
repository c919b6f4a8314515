package com.jaltatia.omada.service.site.portal.radius;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.nio.NioDatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disconnect-Request Initializer For Netty
 */
public class DisconnectRequestInitializer extends ChannelInitializer<NioDatagramChannel> {
    private final static Logger log = LoggerFactory.getLogger(DisconnectRequestInitializer.class);

    /**
     * Add ChannelHandler to the ChannelPipeline of a UdpChannel
     * @param channel - NioDatagramChannel
     * @throws Exception - if an exception occurs
     */
    protected void addHandlers(NioDatagramChannel channel) throws Exception {
        log.debug("Thread name is " + Thread.currentThread().getName());
        // A new handler for each channel, so every bound port gets its own instance.
        channel.pipeline().addLast(new DisconnectRequestHandler());
    }

    /**
     * Add ChannelHandler to the ChannelPipeline of a UdpChannel {@inheritDoc}
     * @param channel - NioDatagramChannel
     * @throws Exception - if an exception occurs
     */
    protected void initChannel(NioDatagramChannel channel) throws Exception {
        // Netty calls this once when the channel is registered and then removes the initializer
        // from the pipeline.
        addHandlers(channel);
    }
}
