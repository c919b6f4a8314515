/*
 * Runs a Netty TCP server on one port for device management. The constructor wires a boss and a
 * worker NIO event loop group into the bootstrap, with ManageChannelInitializer as the
 * per-connection setup. start binds, then blocks the calling thread until the listening channel
 * closes, and stop releases both groups.
 */
package com.jaltatia.omada.device.net.server.manage;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import com.jaltatia.omada.device.net.server.DeviceServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageServer implements DeviceServer {

    private static final Logger LOG = LoggerFactory.getLogger(ManageServer.class);

    private EventLoopGroup bossGroup = new NioEventLoopGroup();
    private EventLoopGroup workerGroup = new NioEventLoopGroup();
    private ServerBootstrap bootstrap = new ServerBootstrap();
    private int port;

    public ManageServer(int port) {
        this.port = port;
        bootstrap.group(bossGroup, workerGroup)
            .channel(NioServerSocketChannel.class)
            .option(ChannelOption.SO_BACKLOG, 100)
            .option(ChannelOption.TCP_NODELAY, true)
            .childHandler(new ManageChannelInitializer());
    }

    @Override
    public void start() throws InterruptedException {
        try {
            LOG.debug("going to listen at port {}", port);
            // The first sync waits for the bind and rethrows its failure; the second keeps start
            // blocked for as long as the listening channel stays open.
            ChannelFuture bindFuture = bootstrap.bind(port).sync();
            bindFuture.channel().closeFuture().sync();
        } finally{
            // Runs on every exit, including a failed bind or an interrupt, so the event loop
            // groups are shut down whenever start returns or throws.
            LOG.error("Device manage server shutdown");
            stop();
        }
    }

    @Override
    public void stop() {
        // Each field is nulled after its shutdown, so a repeated stop, such as the one start makes
        // after an earlier call, does nothing.
        if (bossGroup != null) {
            bossGroup.shutdownGracefully();
            bossGroup = null;
        }
        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
    }
}
