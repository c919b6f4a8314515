/*
 * Listener that bindPort adds to each channel's close future. When that future completes, it calls
 * close on the channel again, and that call has no further effect once the channel is closed.
 */
package com.jaltatia.omada.service.site.portal.radius;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * Closes the channel once its close future completes
 */
class UnbindOnCloseListener implements ChannelFutureListener {
    final DisconnectRequestServer server;

    UnbindOnCloseListener(DisconnectRequestServer server) {
        this.server = server;
    }

    public void closeChannel(ChannelFuture cf) throws Exception {
        cf.channel().close();
    }

    /**
     * {@inheritDoc}
     */
    public void operationComplete(ChannelFuture cf) throws Exception {
        closeChannel(cf);
    }
}
