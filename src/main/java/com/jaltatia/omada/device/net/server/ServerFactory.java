/*
 * Builds each kind of device server for a port and returns it as a DeviceServer, so callers only
 * need start and stop.
 */
package com.jaltatia.omada.device.net.server;

import com.jaltatia.omada.device.net.server.adopt.AdoptServer;
import com.jaltatia.omada.device.net.server.discovery.DiscoveryServer;
import com.jaltatia.omada.device.net.server.manage.ManageServer;
import com.jaltatia.omada.device.net.server.tcp.TcpServer;

import java.net.InetSocketAddress;

public class ServerFactory {

    public static DeviceServer createDiscoveryServer(int port) {
        // Discovery gets an InetSocketAddress for the wildcard address on that port, while the
        // other servers take the bare port number.
        return new DiscoveryServer(new InetSocketAddress(port));
    }

    public static DeviceServer createManageServer(int port) {
        return new ManageServer(port);
    }

    public static DeviceServer createAdoptServer(int port) {
        return new AdoptServer(port);
    }

    public static DeviceServer createChannelServer(int port) {
        return new TcpServer(port);
    }

}
