/*
 * Netty handler of the outgoing TCP connection to a searcher: once the connection is active it
 * writes the response as one JSON line and closes the channel after the write.
 */
package com.jaltatia.omada.start.search.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.start.search.dto.OmadacDiscoveryResponse;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.nio.charset.StandardCharsets;

/**
 * Sends the controller's details as one JSON line once connected, then closes.
 */
public class DiscoveryClientHandler extends ChannelInboundHandlerAdapter {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final OmadacDiscoveryResponse response;

    public DiscoveryClientHandler(OmadacDiscoveryResponse response) {
        this.response = response;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The trailing newline ends the frame for the line framing that TcpServerHandler reads;
        // fields marked JsonIgnore are not written.
        byte[] line = (MAPPER.writeValueAsString(response) + "\n").getBytes(StandardCharsets.UTF_8);
        // CLOSE runs when the write completes, successful or not.
        ctx.writeAndFlush(Unpooled.wrappedBuffer(line)).addListener(ChannelFutureListener.CLOSE);
    }
}
