/*
 * Runs a Netty TCP server on one port for the device manage channel, with each accepted connection
 * set up by ManageChannelInitializer. It is configured in the constructor and bound in start,
 * which blocks until the listening channel closes. It then always stops both event loop groups,
 * even when binding or waiting throws.
 */
package com.jaltatia.omada.device.net.server.manage;

import com.jaltatia.omada.device.net.server.DeviceServer;
import com.jaltatia.omada.device.net.server.socket.OmadaNioServerSocketChannel;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageServer implements DeviceServer {

    private static final Logger log = LoggerFactory.getLogger(ManageServer.class);
    
    /**
     * The boss group accepts connections and the worker group handles their I/O. Both exist from
     * construction onward.
     */
    private EventLoopGroup bossGroup = new NioEventLoopGroup();
    private EventLoopGroup workerGroup = new NioEventLoopGroup();
    private ServerBootstrap bootstrap = new ServerBootstrap();
    private int port;
    
    public ManageServer(int port) {
        this.port = port;
        // A backlog of 100 limits the connections waiting to be accepted.
        bootstrap.group(bossGroup, workerGroup).channel(OmadaNioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 100).childHandler(new ManageChannelInitializer());
    }

    @Override
    public void start() throws InterruptedException {
        try {
            log.debug("going to listen at port {}", port);
            // The first sync waits for the bind and the second waits for the listening channel to
            // close.
            bootstrap.bind(port).sync().channel().closeFuture().sync();
        } finally {
            log.error("Device manage server shutdown");
            stop();
        }
    }

    @Override
    public void stop() {
        // Nulling each group after shutdown makes repeated stop calls, including the one from
        // start, do nothing.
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
