package com.jaltatia.omada.common.log.syslog;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends prebuilt UDP datagrams from one shared channel. start must run before send, because send
 * uses the channel that start creates.
 */
public class SyslogClient {
    private EventLoopGroup eventLoopGroup;

    private int port = 0;

    private Channel channel;

    private static final Logger logger = LoggerFactory.getLogger(SyslogClient.class);

    /**
     * Starts a syslog client.
     *
     * @return this client
     */
    public SyslogClient start() {
        Bootstrap b = new Bootstrap();

        eventLoopGroup = new NioEventLoopGroup(1);

        // Port 0 makes the OS choose a free local port. syncUninterruptibly blocks until the bind
        // completes and rethrows any bind failure to the caller.
        channel = b.group(eventLoopGroup)
            .channel(NioDatagramChannel.class)
            .handler(new SyslogClientInitializer(this))
            .bind(port)
            .syncUninterruptibly()
            .channel();
        return this;
    }

    /**
     * Shuts down the event loop and waits for the channel to close.
     *
     */
    public void stop() {
        if (eventLoopGroup != null) {
            // This must come before the wait below. Shutting down the group closes its channels,
            // and nothing else closes the channel, so the wait would never end.
            eventLoopGroup.shutdownGracefully();
        }
        if (channel != null) {
            channel.closeFuture().syncUninterruptibly();
        }

    }

    /**
     * Sends a syslog packet to the address it carries.
     *
     * @param msg The message.
     */
    public void send(DatagramPacket msg) {
        if (msg == null) {
            return;
        }
        // This blocks the caller until the write finishes. When the channel is not writable, the
        // packet is dropped and only a warning is logged.
        if (channel.isWritable()) {
            channel.writeAndFlush(msg).syncUninterruptibly();
        } else {
            logger.warn("Syslog client channel is not writable.");
        }
    }
}
