/*
 * Listens with Netty for UDP datagrams on the fixed port 27001 and passes each to a
 * BroadcastServerHandler. loadConfig builds the event loop group and bootstrap, so it must run
 * before start, which binds that bootstrap. stop shuts the group down.
 */
package com.jaltatia.omada.start.search;

import com.jaltatia.omada.start.mongo.ServerBase;
import com.jaltatia.omada.start.search.handler.BroadcastServerHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;

/**
 * A broadcast receiver which listen to Omada Controller discovery datagram packet .
 */
public class DiscoveryServer extends ServerBase {

    private EventLoopGroup group;
    private Bootstrap bootstrap;
    private int port;

    /**
     * Sets up the UDP broadcast listener .
     */
    private void configure() {
        // Fixed here rather than read from config; openPorts reports this same value.
        port = 27001;

        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        // InetSocketAddress with only a port uses the wildcard address, so datagrams arriving on
        // any local interface reach the channel.
        InetSocketAddress address = new InetSocketAddress(port);
        bootstrap.group(group)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_BROADCAST, true)
                .handler(new BroadcastServerHandler())
                .localAddress(address);
    }

    @Override
    public void start() {
        // Blocks until the bind completes and rethrows a bind failure, such as the port already
        // being in use.
        bootstrap.bind().syncUninterruptibly();
    }

    @Override
    public void stop() {
        group.shutdownGracefully();
    }

    @Override
    protected void loadConfig() {
        configure();
    }

    @Override
    protected void openPorts() {
        addPorts(port);
    }

}
