/*
 * Accepts incoming TCP connections for a Netty NIO server and raises the priority of each accepted
 * socket before handing it to Netty. On Windows, it reads the socket's native descriptor by
 * reflection and adds it to a qWAVE flow through QWaveDll. Elsewhere, it sets the IP_TOS option.
 * The QoS handle is the only state kept on the server channel.
 */
package com.jaltatia.omada.device.net.server.socket;

import com.sun.jna.platform.win32.WinDef.USHORT;
import com.sun.jna.platform.win32.WinNT.HANDLEByReference;
import com.sun.jna.ptr.IntByReference;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.device.net.server.socket.QWaveDll.QOS_VERSION;

import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.internal.SocketUtils;

import java.lang.reflect.Field;
import java.net.StandardSocketOptions;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClass
public class OmadaNioServerSocketChannel extends NioServerSocketChannel {
    private static final Logger log = LoggerFactory.getLogger(OmadaNioServerSocketChannel.class);

    /**
     * Stays null until the first connection accepted on Windows creates it, and is then reused for
     * this server channel.
     */
    private HANDLEByReference qosHandle;

    @Override
    public int doReadMessages(List<Object> buf) throws Exception {
        // A non-blocking accept returns null when no connection is pending, which is reported as
        // zero messages read.
        SocketChannel ch = SocketUtils.accept(javaChannel());
        if (ch == null) {
            return 0;
        }
        // Returning 1 reports one accepted channel added to buf. If the QoS setup or the wrapping
        // fails, the raw socket is closed and 0 is returned.
        try {
            // give accepted connections a higher QoS priority
            if (SystemUtil.isWindows()) {
                // The qWAVE call needs the native socket descriptor, read here from the JDK
                // channel's private fdVal field. Any reflection failure lands in the catch below
                // and the socket is closed.
                Field field = ch.getClass().getDeclaredField("fdVal");
                field.setAccessible(true);
                int fdVal = (int) field.get(ch);
                // One QoS handle is made for this server channel; every accepted socket joins it.
                if (qosHandle == null) {
                    QOS_VERSION.ByReference qosVersion = new QOS_VERSION.ByReference();
                    qosVersion.MajorVersion = new USHORT(1);
                    qosVersion.MinorVersion = new USHORT(0);
                    qosHandle = new HANDLEByReference();
                    QWaveDll.INSTANCE.QOSCreateHandle(qosVersion, qosHandle);
                }
                QWaveDll.INSTANCE.QOSAddSocketToFlow(qosHandle.getValue(), fdVal,
                        null, 2, 2, new IntByReference());
            } else {
                // On other systems the accepted socket gets IP_TOS 160 through the standard socket
                // option instead of qWAVE.
                ch.setOption(StandardSocketOptions.IP_TOS, 160);
            }
            if (ch != null) {
                buf.add(new NioSocketChannel(this, ch));
                return 1;
            }
        } catch (Throwable t) {
            log.warn("Failed to create a new channel from an accepted socket.", t);

            try {
                // The socket was never handed to Netty, so it is closed here; a failure to close
                // is only logged.
                ch.close();
            } catch (Throwable closeError) {
                log.warn("Failed to close a socket.", closeError);
            }
        }
        return 0;
    }
}
