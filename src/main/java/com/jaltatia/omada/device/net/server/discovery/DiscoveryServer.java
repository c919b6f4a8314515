/*
 * Listens for UDP datagrams on the given local address, with broadcast and address reuse on, and
 * hands each one to the pipeline that DiscoveryChannelInitializer builds. start blocks its caller
 * until the channel closes and then always releases the event loop through stop. stop can run more
 * than once, because the group is nulled after its first shutdown.
 */
package com.jaltatia.omada.device.net.server.discovery;

import com.jaltatia.omada.device.net.server.DeviceServer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备发现server
 */
public class DiscoveryServer implements DeviceServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryServer.class);
    private EventLoopGroup eventLoopGroup = new NioEventLoopGroup();
    private Bootstrap bootstrap = new Bootstrap();

    public DiscoveryServer(InetSocketAddress localAddress) {
        bootstrap
            .group(eventLoopGroup)
            .channel(NioDatagramChannel.class)
            .option(ChannelOption.SO_BROADCAST, true)
            .option(ChannelOption.SO_REUSEADDR, true)
            .handler(new DiscoveryChannelInitializer())
            .localAddress(localAddress);
    }

    @Override
    public void start() throws InterruptedException {
        try {
            // sync() rethrows a bind failure, such as the address already being in use, so the
            // finally block still shuts the group down.
            Channel ch = bootstrap.bind().sync().channel();
            ch.closeFuture().sync();
        } finally {
            // Logged at error level on every exit: a normal close, an interrupt or a failed bind.
            LOGGER.error("Device discovery server shutdown");
            stop();
        }
    }

    @Override
    public void stop() {
        // Both the finally in start and an outside caller may call stop, so the null check keeps
        // the second call from throwing.
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
            eventLoopGroup = null;
        }
    }

}
