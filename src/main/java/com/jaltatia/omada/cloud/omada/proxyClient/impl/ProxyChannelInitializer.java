/*
 * Builds the Netty pipeline for one outgoing proxy socket. Inbound bytes pass through TLS, then
 * HTTP decoding and decompression, and are then aggregated into full messages. Outbound messages
 * pass through selective compression and HTTP encoding. The last two application handlers share
 * the connector's handler executor. ProxyConnector supplies the initial request and a fresh SSL
 * engine for each connection.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpContentDecompressor;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLEngine;

/**
 * Initialize the channel.
 */
class ProxyChannelInitializer extends ChannelInitializer<SocketChannel>
{
    /**
     * The engine passed to the SslHandler of the channel this initializer builds.
     */
    final SSLEngine sslEngine;
    final DefaultFullHttpRequest request;
    final ProxyConnector connector;

    ProxyChannelInitializer(ProxyConnector connector, SSLEngine sslEngine, DefaultFullHttpRequest request)
    {
        this.connector = connector;
        this.sslEngine = sslEngine;
        this.request = request;
    }

    public void initPipeline(SocketChannel channel) throws Exception
    {
        // SSL handler
        channel.pipeline().addLast("tls", new SslHandler(sslEngine));

        // Handlers are added in order, so inbound data is decrypted before it is parsed as HTTP,
        // and outbound HTTP is encoded before it reaches TLS.
        channel.pipeline().addLast(new ProxyHttpDecoder());
        channel.pipeline().addLast(new HttpInitialLineEncoder());

        // uncompresses the ByteBuf if necessary.
        channel.pipeline().addLast("inflater", new HttpContentDecompressor());

        // Caps one aggregated message at 50 * 1024 * 1024 = 52,428,800 bytes; the aggregator
        // rejects larger content instead of buffering it.
        channel.pipeline().addLast(new HttpObjectAggregator(50 * 1024 * 1024));
        // Remove the following line if you don't want automatic content compression.
        channel.pipeline().addLast("deflater", new ProxyContentCompressor());

        // connector.handlerExecutor is read when the channel is initialized, which happens inside
        // bootstrap.connect, after ProxyConnector.connect has already created the pool.
        channel.pipeline().addLast(new ProxyClientHandler(request, connector.handlerExecutor));
        channel.pipeline().addLast(new TransferStreamHandler(connector.converter.getObjectMapper(), connector.handlerExecutor));
    }

    @Override
    public void initChannel(SocketChannel channel) throws Exception
    {
        initPipeline(channel);
    }
}
