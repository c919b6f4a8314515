/*
 * Sets up each accepted TCP connection of the searching side: a line decoder splits the stream at
 * newlines, a UTF-8 string decoder makes each line text, and an inner handler parses it as an
 * OmadacDiscoveryResponse, stores the found controller in DiscoveryState and closes the
 * connection.
 */
package com.jaltatia.omada.start.search.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.start.search.DiscoveryState;
import com.jaltatia.omada.start.search.dto.OmadacDiscoveryResponse;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes a controller's answer to a search, one JSON line, and records the controller found:
 * its address as the connection shows it and its web port.
 */
public class TcpServerHandler extends ChannelInitializer<SocketChannel> {

    private static final Logger LOG = LoggerFactory.getLogger(TcpServerHandler.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    protected void initChannel(SocketChannel channel) {
        // 8192 bytes is the longest line accepted; a longer one is rejected with an error instead
        // of being buffered.
        channel.pipeline().addLast(new LineBasedFrameDecoder(8192), new StringDecoder(StandardCharsets.UTF_8),
                new SimpleChannelInboundHandler<String>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, String line) throws Exception {
                        OmadacDiscoveryResponse response = MAPPER.readValue(line, OmadacDiscoveryResponse.class);
                        // The IP is the connection's remote address, since remoteIp is JsonIgnore
                        // and does not arrive; the port comes from the JSON serverPort.
                        String ip = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
                        DiscoveryState.setServerIp(ip);
                        DiscoveryState.setServerPort(response.getServerPort());
                        // running is set last, after the address and port.
                        DiscoveryState.setRunning(true);
                        LOG.info("found {} at {}:{} ({})", response.getType(), ip, response.getServerPort(), response.getMac());
                        ctx.close();
                    }
                });
    }
}
