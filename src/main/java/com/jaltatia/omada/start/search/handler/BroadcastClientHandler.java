/*
 * Netty outbound encoder: each OmadacSearchRequest written to the channel becomes one UDP datagram
 * holding its JSON, always addressed to the address given at construction.
 */
package com.jaltatia.omada.start.search.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.start.search.dto.OmadacSearchRequest;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Writes a search request as one JSON datagram to the search address.
 */
public class BroadcastClientHandler extends MessageToMessageEncoder<OmadacSearchRequest> {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final InetSocketAddress address;

    public BroadcastClientHandler(InetSocketAddress address) {
        this.address = address;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, OmadacSearchRequest request, List<Object> out) throws Exception {
        // wrappedBuffer wraps the serialised bytes without copying them; a serialisation error is
        // thrown from encode and fails that write.
        out.add(new DatagramPacket(Unpooled.wrappedBuffer(MAPPER.writeValueAsBytes(request)), address));
    }
}
