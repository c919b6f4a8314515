/*
 * Runs one blocking TLS connection to the proxy server. connect builds a new event loop group, SSL
 * engine and handler pool, and opens the channel with the given initial request. It then blocks
 * the calling thread until that channel closes. However the run ends, the finally block marks a
 * CONNECTED server record DISCONNECTED, shuts down the loop group and pool, and reports a failure
 * for the request id to ProxyRegistry. The volatile running flag lets ProxyHttpClientImpl, on
 * another thread, see whether an earlier run is still active.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import com.jaltatia.omada.cloud.omada.connectstate.ProxyConnectionStatus;
import com.jaltatia.omada.cloud.omada.proxyClient.model.ProxyServer;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.error.ErrorCode;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLEngine;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * A client used to connect with the proxy server
 */
class ProxyConnector
{
    private EventLoopGroup eventLoopGroup;
    private ChannelFuture channelFuture;
    MappingJackson2HttpMessageConverter converter;
    /**
     * Rebuilt on each connect and read by ProxyChannelInitializer; shutdown sets it to null.
     */
    ExecutorService handlerExecutor;
    private volatile boolean running = false;

    /**
     * Passed to ThreadPools.newPool as both pool sizes; the work queue is bounded at
     * HANDLER_QUEUE_CAPACITY, which is 6.
     */
    private static final int HANDLER_CORE_SIZE = 5;
    private static final int HANDLER_QUEUE_CAPACITY = 6;

    public ProxyConnector(MappingJackson2HttpMessageConverter converter)
    {
        this.converter = converter;
    }

    /**
     * Connect to the server(omada-cloud).
     *
     * @param host       server domain
     * @param port       server port
     * @param initRequest request used to init the connection
     * @param requestId  request id
     */
    public void connect(String host, int port, DefaultFullHttpRequest initRequest, String requestId)
    {
        String message = "Connection was closed";
        try
        {
            // Set before any setup, so isRunning already reports true while the group and pool are
            // being built; the finally block clears it.
            running = true;
            eventLoopGroup = new NioEventLoopGroup();

            SSLEngine sslEngine = SslContextHolder.getSslContext().createSSLEngine();
            // In client mode this side starts the TLS handshake.
            sslEngine.setUseClientMode(true);

            handlerExecutor = ThreadPools.newPool(HANDLER_CORE_SIZE, HANDLER_CORE_SIZE, 0L, new LinkedBlockingQueue<>(HANDLER_QUEUE_CAPACITY),
                    "proxy-handler-thread");

            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            ProxyChannelInitializer channelInitializer = new ProxyChannelInitializer(this, sslEngine, initRequest);
            bootstrap.handler(channelInitializer);

            ProxyHttpClientImpl.logger.debug("connect to host {}, port:{}", InetAddress.getByName(host), port);
            // sync() rethrows a failed connect, which the catch turns into the failure message
            // recorded below.
            channelFuture = bootstrap.connect(host, port).sync();

            // wait until the close socket.
            channelFuture.channel().closeFuture().sync();
        }
        catch (Exception e)
        {
            ProxyHttpClientImpl.logger.warn(e.toString());
            message = "Proxy client run failed: " + e.toString();
        }
        finally
        {
            // closeConnection also calls shutdown, so the loop group and pool are released after
            // both a normal close and an error.
            closeConnection(); // make sure it close.
            running = false;
            // CLOUD_PROXY_CONN_FAILED is reported on every exit, including a normal close.
            // updateRequestInfo ignores it when the request is already done, so a result recorded
            // earlier is kept.
            ProxyRegistry.resetRequest(requestId, ErrorCode.CLOUD_PROXY_CONN_FAILED.getCode(), message);
        }
    }

    /**
     * Shutdown connector
     */
    public void shutdown()
    {
        // The null checks and the reset to null make repeated calls harmless; shutdownGracefully
        // returns without waiting for the group to terminate.
        if (eventLoopGroup != null)
        {
            eventLoopGroup.shutdownGracefully();
            eventLoopGroup = null;
        }

        if (handlerExecutor != null)
        {
            handlerExecutor.shutdown();
            handlerExecutor = null;
        }
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Use to close connection
     */
    private void closeConnection()
    {
        ProxyHttpClientImpl.logger.info("ProxyHttpClient close connect");
        // Only a CONNECTED record is downgraded here. A CONNECTING or RECONNECTING status is left
        // for ProxyRegistry.resetRequest, which the finally block calls next.
        synchronized (ProxyRegistry.lock) {
            ProxyServer proxyServer = ProxyRegistry.getProxyServer();
            if (ProxyConnectionStatus.CONNECTED.equals(proxyServer.getConnectionStatus()))
            {
                proxyServer.setConnectionStatus(ProxyConnectionStatus.DISCONNECTED);
                proxyServer.setCtx(null);
                // The record is changed in place under the lock and then stored again as the
                // current server.
                ProxyRegistry.setProxyServer(proxyServer);
            }
        }
        shutdown();
    }
}
