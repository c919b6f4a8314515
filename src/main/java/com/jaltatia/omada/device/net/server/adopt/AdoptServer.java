/*
 * Runs a Netty TCP server on one port for device adopt connections, with each accepted connection
 * set up by AdoptChannelInitializer. The constructor configures the bootstrap once, so start only
 * binds. Start then blocks until the listening channel closes and always ends by shutting down
 * both event loop groups.
 */
package com.jaltatia.omada.device.net.server.adopt;

import com.jaltatia.omada.device.net.server.DeviceServer;
import com.jaltatia.omada.device.net.server.socket.OmadaNioServerSocketChannel;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptServer implements DeviceServer {

    private static final Logger log = LoggerFactory.getLogger(AdoptServer.class);

    /**
     * The boss group accepts connections and the worker group runs their I/O. Both are created
     * with the instance, before start is called.
     */
    private EventLoopGroup bossGroup = new NioEventLoopGroup();
    private EventLoopGroup workerGroup = new NioEventLoopGroup();
    private ServerBootstrap bootstrap = new ServerBootstrap();

    private int port;

    public AdoptServer(int port) {
        this.port = port;
        // SO_BACKLOG 100 caps how many connections can queue before they are accepted.
        bootstrap.group(bossGroup, workerGroup).channel(OmadaNioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 100).childHandler(new AdoptChannelInitializer());
    }

    @Override
    public void start() throws InterruptedException {
        try {
            log.debug("going to listen at port {}", port);
            // Waits first for the bind and then for the server channel to close. If the bind
            // fails, the exception still passes through the finally block, so stop runs.
            bootstrap.bind(port).sync().channel().closeFuture().sync();
        } finally {
            log.error("Device adopt server shutdown");
            stop();
        }
    }

    @Override
    public void stop() {
        // Each group is nulled after shutdown, so a second stop call does nothing.
        if (null != bossGroup) {
            bossGroup.shutdownGracefully();
            bossGroup = null;
        }
        if (null != workerGroup) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
    }

}
