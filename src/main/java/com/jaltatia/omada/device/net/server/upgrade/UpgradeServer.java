/*
 * Runs a TCP server on a given port, by default PortConfig.MANAGE_PORT, whose accepted connections
 * are set up by TcpChannelInitializer. The boss group accepts connections and the worker group
 * serves them. Unlike the discovery server, start returns as soon as the port is bound rather than
 * waiting for close. stop shuts down both groups.
 */
package com.jaltatia.omada.device.net.server.upgrade;

import com.jaltatia.omada.common.omadac.a.PortConfig;
import com.jaltatia.omada.device.net.server.DeviceServer;
import com.jaltatia.omada.device.net.server.tcp.TcpChannelInitializer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class UpgradeServer implements DeviceServer {

    private EventLoopGroup bossGroup = new NioEventLoopGroup();
    private EventLoopGroup workerGroup = new NioEventLoopGroup();
    private ServerBootstrap bootstrap = new ServerBootstrap();

    private int port;

    public UpgradeServer() {
        this(PortConfig.MANAGE_PORT);
    }

    public UpgradeServer(int port) {
        this.port = port;

        bootstrap
            .group(bossGroup, workerGroup)
            .channel(NioServerSocketChannel.class)
            .option(ChannelOption.SO_BACKLOG, 100)
            .option(ChannelOption.TCP_NODELAY, true)
            .childHandler(new TcpChannelInitializer());
    }

    @Override
    public void start() throws InterruptedException {
        // sync() waits only for the bind and rethrows its failure, for example a port already in
        // use.
        bootstrap.bind(port).sync();
    }

    @Override
    public void stop() {
        bossGroup.shutdownGracefully();
        workerGroup.shutdownGracefully();
    }

}
