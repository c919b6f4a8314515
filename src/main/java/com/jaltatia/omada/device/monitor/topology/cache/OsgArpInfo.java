/*
 * Holds the MAC set from a gateway's last ARP report, cached per gateway so the next report can be
 * diffed against it.
 */
package com.jaltatia.omada.device.monitor.topology.cache;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class OsgArpInfo {
    @Getter
    @Setter
    private Set<String> arps; // arp表

    public OsgArpInfo(Set<String> arps) {
        this.arps = arps;
    }

    @Override
    public String toString() {
        return "TopologyGatewayCache.OsgArpInfo(arps=" + getArps() + ")";
    }
}
