/*
 * Mutable holder for the client MAC strings found in a gateway's topology, stored per gateway MAC
 * in TopologyGatewayCache.topologyResults.
 */
package com.jaltatia.omada.device.monitor.topology.cache;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class OsgTopologyResult {
    @Getter
    @Setter
    private Set<String> topologyClients;

    public OsgTopologyResult(Set<String> topologyClients) {
        this.topologyClients = topologyClients;
    }

    @Override
    public String toString() {
        return "TopologyGatewayCache.OsgTopologyResult(topologyClients=" + getTopologyClients() + ")";
    }
}
