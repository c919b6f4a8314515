/*
 * Opens one Netty TCP connection to the IP and port carried by a discovery response and lets a
 * handler built from that response drive it. run blocks its thread until that connection closes.
 * The event loop group is shut down whenever run ends.
 */
package com.jaltatia.omada.start.search;

import com.jaltatia.omada.start.search.handler.DiscoveryClientHandler;
import com.jaltatia.omada.start.search.dto.OmadacDiscoveryResponse;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryClient implements Runnable {

    /**
     * Created per instance and released only through shutdown.
     */
    private final EventLoopGroup group = new NioEventLoopGroup();
    private final Bootstrap bootstrap = new Bootstrap();

    private static final Logger LOG = LoggerFactory.getLogger(DiscoveryClient.class);

    public DiscoveryClient(OmadacDiscoveryResponse response) {
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .remoteAddress(response.getRemoteIp(), response.getConnectPort())
                .handler(new DiscoveryClientHandler(response));
    }

    @Override
    public void run() {
        try {
            // The first sync waits for the connect and rethrows a connect failure; the second
            // blocks until the channel closes, either from the peer or from the handler.
            bootstrap.connect().sync().channel().closeFuture().sync();
        } catch (InterruptedException e) {
            LOG.warn("failed to start Omada Controller discovery client .", e);
        } finally {
            // Placed in finally, so the group is released after a normal close, an interrupt or a
            // connect failure.
            shutdown();
        }
    }

    public void shutdown() {
        group.shutdownGracefully();
    }
}
