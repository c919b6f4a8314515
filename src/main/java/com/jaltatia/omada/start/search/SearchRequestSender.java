/*
 * Sends one search request over UDP. The constructor prepares a broadcast-enabled Netty datagram
 * bootstrap whose BroadcastClientHandler receives the given address. send binds a channel to the
 * host IP and writes a request carrying request type 1 and that IP.
 */
package com.jaltatia.omada.start.search;

import com.jaltatia.omada.start.search.handler.BroadcastClientHandler;
import com.jaltatia.omada.start.search.dto.OmadacSearchRequest;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;

/**
 * Sends a search request over a broadcast-enabled datagram channel .
 */
public class SearchRequestSender {
    private final EventLoopGroup group = new NioEventLoopGroup();
    private final Bootstrap bootstrap = new Bootstrap();

    private String targetIp;

    public SearchRequestSender(InetSocketAddress address, String hostIp) {
        this.targetIp = hostIp;
        bootstrap.group(group).channel(NioDatagramChannel.class).option(ChannelOption.SO_BROADCAST, true)
                .handler(new BroadcastClientHandler(address));
    }

    /**
     * Binds to the host address and sends the request .
     */
    public void send() {
        // Port 0 lets the operating system pick a free local port, and binding to targetIp selects
        // the local interface; every call binds a new channel, and channels are released only when
        // shutdown stops the group.
        Channel channel = bootstrap.bind(targetIp, 0).syncUninterruptibly().channel();
        // writeAndFlush is asynchronous, so send returns without waiting for the datagram to go
        // out.
        channel.writeAndFlush(buildRequest());
    }

    private OmadacSearchRequest buildRequest() {
        OmadacSearchRequest request = new OmadacSearchRequest();
        request.setRequestType(1);
        // The request carries the same address the channel was bound to.
        request.setIp(targetIp);
        return request;
    }

    public void shutdown() {
        group.shutdownGracefully();
    }

}
