package com.jaltatia.omada.common.log.syslog;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.DatagramChannel;

/**
 * The bootstrap takes this as its handler. initChannel runs once for each channel it registers.
 */
class SyslogClientInitializer extends ChannelInitializer<DatagramChannel> {

    final SyslogClient client;

    SyslogClientInitializer(SyslogClient client) {
        this.client = client;
    }

    @Override
    protected void initChannel(DatagramChannel udpChannel) throws Exception {
        // The channel only sends, so no handlers are added.
    }
}
