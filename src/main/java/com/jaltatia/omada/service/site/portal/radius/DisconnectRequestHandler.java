/*
 * Receives RADIUS Disconnect-Request datagrams from a Netty UDP pipeline and hands each one to a
 * worker thread. The event loop thread only reads the sender host, sender port and local port, and
 * copies the payload. A DisconnetRequestTask built from those values then runs processCycle on the
 * pool. The handler returns without waiting for that task.
 */
package com.jaltatia.omada.service.site.portal.radius;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.service.site.portal.radius.task.DisconnetRequestTask;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disconnect-Request Handler For Netty
 */
public class DisconnectRequestHandler extends SimpleChannelInboundHandler<DatagramPacket> {
    private final static Logger log = LoggerFactory.getLogger(DisconnectRequestHandler.class);

    /**
     * Handle the Datagram received.
     * @param ctx - ChannelHandlerContext Data
     * @param msg - DatagramPacket
     * @throws Exception - if an exception occurs
     */
    protected void handleDatagram(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {
        log.debug("Disconnect-Request is received.");
        try {
            // getHostString gives the literal address when no host name is known, without a
            // reverse DNS lookup on the event loop.
            final String remoteAddr = ((InetSocketAddress) msg.sender()).getHostString();
            final int remotePort = ((InetSocketAddress) msg.sender()).getPort();
            final int localPort = ((InetSocketAddress) msg.recipient()).getPort();
            // The copy is needed because SimpleChannelInboundHandler releases msg once
            // channelRead0 returns, and the task reads the payload later on another thread.
            final ByteBuf buf = Unpooled.copiedBuffer(msg.content());
            ThreadPools.tryExecute(() -> {
                final DisconnetRequestTask disconnetRequestTask = new DisconnetRequestTask(buf, remoteAddr, remotePort, localPort);
                try {
                    disconnetRequestTask.processCycle();
                } catch (InterruptedException e) {
                    log.debug("get InterruptedException while handling disconnect request");
                    // Restores the interrupt flag so the pool thread can still see that it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
            });
        } catch (Exception e) {
            // Failures while reading addresses or submitting the task are logged here and do not
            // reach the pipeline's exceptionCaught.
            log.info("DatagramPacket handle error: {}", e.toString(), e);
        }
    }

    /**
     * Handle the Datagram received. {@inheritDoc}
     * @param ctx - ChannelHandlerContext Data
     * @param msg - DatagramPacket
     * @throws Exception - if an exception occurs
     */
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {
        handleDatagram(ctx, msg);
    }
}
