/*
 * Runs a Netty UDP server that can listen for Disconnect-Requests on several ports at once.
 * start() must run first, because it sets the event loop group, channel type and initializer on
 * the shared Bootstrap. Each bindPort call then opens one channel, and the static map keeps that
 * channel's future under its port. unbindPort and destroy close channels through closeChannel.
 * destroy also shuts down the event loop group, after which no new binds can be served.
 */
package com.jaltatia.omada.service.site.portal.radius;

import com.jaltatia.omada.common.error.OperationResponse;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disconnect-Request Server
 */
public class DisconnectRequestServer {
    private final static Logger log = LoggerFactory.getLogger(DisconnectRequestServer.class);
    private Bootstrap bootstrap = new Bootstrap();
    private EventLoopGroup group;
    /**
     * Entries are added by bindPort, and a second bind on the same port overwrites the first. Only
     * destroy's clear removes entries.
     */
    private static final ConcurrentHashMap<Integer, ChannelFuture>
            channelFutures = new ConcurrentHashMap<>();

    private static final int DEFAULT_THREAD_COUNT = 1;

    /**
     * threadCount sets the number of event loop threads shared by every bound port.
     */
    DisconnectRequestServer(final int threadCount) {
        group = new NioEventLoopGroup(threadCount);
    }

    public static DisconnectRequestServer getInstance(){
        return ServerHolder.instance;
    }

    /**
     * Unbind all ports and stop the server
     */
    @PreDestroy
    public void destroy() {
        for (ChannelFuture channelFuture : channelFutures.values()) {
            // Each close may wait up to 60 seconds, so shutdown time grows with the number of
            // bound ports.
            if (!closeChannel(channelFuture)) {
                log.warn("DisconnectRequestServer fail to unbind port");
            }
        }
        group.shutdownGracefully();
        channelFutures.clear();
        log.info("DisconnectRequestServer stop");
    }

    /**
     * Start the server
     */
    public void start() {
        log.info("DisconnectRequestServer start");
        // SO_REUSEADDR lets a port be bound again soon after it was closed.
        bootstrap.group(group)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .handler(new DisconnectRequestInitializer());
    }

    /**
     * Bind port
     * @param port - radius bind port
     * @return OperationResponse
     */
    public OperationResponse bindPort(int port) {
        ChannelFuture channelFuture = null;
        try {
            // sync blocks until the bind finishes and throws if it fails, so channelFuture stays
            // null on failure.
            channelFuture = bootstrap.bind(port).sync();
            channelFuture.channel().closeFuture().addListener(new UnbindOnCloseListener(this));
        } catch (Exception e) {
            log.info("DisconnectRequestServer fail to bind: {}", e.getMessage(), e);
            return OperationResponse.GENERAL_ERROR;
        } finally {
            if (channelFuture != null) {
                // The future is stored only when sync succeeded, even if adding the listener then
                // failed and GENERAL_ERROR is returned.
                channelFutures.put(port, channelFuture);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Unbind port
     * @param port - radius bind port
     * @return true if unbind port successfully
     */
    public boolean unbindPort(int port) {
        try {
            // For a port that was never bound this is null, closeChannel throws, and the catch
            // returns false.
            ChannelFuture channelFuture = channelFutures.get(port);
            boolean result = closeChannel(channelFuture);
            if (!result) {
                log.warn("DisconnectRequestServer fail to unbind port: {}", port);
            }
            return result;
        } catch (Exception e) {
            log.info("DisconnectRequestServer fail to unbind: {}", e.getMessage(), e);
            return false;
        }
    }

    /**
     * close channel
     * @param channelFuture - channelFuture
     * @return true if close channel successfully
     */
    private boolean closeChannel(ChannelFuture channelFuture) {
        channelFuture.channel().close().addListener(ChannelFutureListener.CLOSE);
        // This waits on the stored bind future, not on the close future. After a successful
        // bindPort the bind future is already complete.
        return channelFuture.awaitUninterruptibly(60, TimeUnit.SECONDS);
    }

    public static ChannelFuture getChannelFuture(int port){
        // Returns null for a port that was never bound.
        return channelFutures.get(port);
    }

}
