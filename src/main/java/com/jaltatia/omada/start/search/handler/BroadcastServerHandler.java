/*
 * Handles each search datagram: it parses the JSON request, builds an OmadacDiscoveryResponse from
 * this controller's type, MAC address and HTTPS management port, and passes a DiscoveryClient
 * carrying it to ThreadPools.tryExecute instead of connecting back inside the handler.
 */
package com.jaltatia.omada.start.search.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.PortConfig;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.start.search.DiscoveryClient;
import com.jaltatia.omada.start.search.dto.OmadacDiscoveryResponse;
import com.jaltatia.omada.start.search.dto.OmadacSearchRequest;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers a controller search: the controller's details go over TCP to the searcher's address, on
 * the searcher's TCP discovery port.
 */
public class BroadcastServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    private static final Logger LOG = LoggerFactory.getLogger(BroadcastServerHandler.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Every answer goes to this TCP port on the searcher's address, whatever port the datagram
     * came from.
     */
    private static final int SEARCHER_PORT = 27002;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
        // Unparseable JSON throws here and no answer is sent; the reply address is the JSON ip
        // field, not the datagram's sender.
        OmadacSearchRequest request = MAPPER.readValue(ByteBufUtil.getBytes(packet.content()), OmadacSearchRequest.class);
        LOG.info("controller search from {}", request.getIp());
        OmadacDiscoveryResponse response = new OmadacDiscoveryResponse();
        response.setRemoteIp(request.getIp());
        response.setConnectPort(SEARCHER_PORT);
        response.setType(OmadacType.getTypeName());
        response.setMac(LocalAddressFinder.getLocalMacAddress());
        response.setServerPort(PortConfig.getManageHttpsPort());
        ThreadPools.tryExecute(new DiscoveryClient(response));
    }
}
