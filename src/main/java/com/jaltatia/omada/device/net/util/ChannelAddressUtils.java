/*
 * Static helpers that read the remote IP text and port from a channel context through one shared
 * lookup. That lookup tolerates a null context or a null channel.
 */
package com.jaltatia.omada.device.net.util;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

/**
 * Reads the remote address of a device channel. Each getter returns null (or -1 for the port) when
 * the channel has no remote address.
 */
public class ChannelAddressUtils {

    private ChannelAddressUtils() {
    }

    /**
     * Gives the same result as getRemoteIp.
     */
    public static String getIp(ChannelHandlerContext ctx) {
        return getRemoteIp(ctx);
    }

    public static String getRemoteIp(ChannelHandlerContext ctx) {
        InetSocketAddress address = getRemoteAddress(ctx);
        return address == null ? null : address.getAddress().getHostAddress();
    }

    public static int getPort(ChannelHandlerContext ctx) {
        InetSocketAddress address = getRemoteAddress(ctx);
        return address == null ? -1 : address.getPort();
    }

    private static InetSocketAddress getRemoteAddress(ChannelHandlerContext ctx) {
        if (ctx == null || ctx.channel() == null) {
            return null;
        }
        // The cast assumes the channel's remote address is an InetSocketAddress; any other address
        // type throws ClassCastException.
        return (InetSocketAddress) ctx.channel().remoteAddress();
    }
}
