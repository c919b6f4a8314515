/*
 * Runs a Netty TCP server on the fixed port 27002, with a TcpServerHandler installed as the child
 * handler for accepted connections. loadConfig creates the boss and worker groups and the
 * bootstrap, so it must run before start. stop shuts both groups down.
 */
package com.jaltatia.omada.start.search;

import com.jaltatia.omada.start.mongo.ServerBase;
import com.jaltatia.omada.start.search.handler.TcpServerHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class TcpDiscoveryServer extends ServerBase {

    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private ServerBootstrap serverBootstrap;
    private int port;

    @Override
    public void start() {
        // Blocks until the bind completes and rethrows a bind failure, such as the port already
        // being in use.
        serverBootstrap.bind(port).syncUninterruptibly();
    }

    @Override
    public void stop() {
        // The boss group accepts connections and the worker group serves them, so both must be
        // shut down to release their threads.
        bossGroup.shutdownGracefully();
        workerGroup.shutdownGracefully();
    }

    @Override
    protected void loadConfig() {
        initialize();
    }

    @Override
    protected void openPorts() {
        addPorts(port);
    }

    private void initialize() {
        bossGroup = new NioEventLoopGroup();
        workerGroup = new NioEventLoopGroup();
        serverBootstrap = new ServerBootstrap();
        port = 27002;

        // SO_BACKLOG 100 caps the queue of connections waiting to be accepted, and childHandler
        // applies to each accepted channel rather than the listening one.
        serverBootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 100).childHandler(new TcpServerHandler());
    }
}
