/*
 * Mutable holder for one switch's computed topology, stored per switch MAC in
 * TopologySwitchCache.topologyResults, with its uplink port, cascade ports and port clients.
 */
package com.jaltatia.omada.device.monitor.topology.cache;

import com.jaltatia.omada.device.message.manage.config.osw.client.OswPortClient;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class OswTopologyResult {
    /**
     * Boxed Integer, so a null value is possible here, unlike an int.
     */
    @Getter
    @Setter
    private Integer uplinkPort;         // 上联端口

    @Getter
    @Setter
    private Set<Integer> cascadePorts;  // 级联端口列表

    @Getter
    @Setter
    private Set<OswPortClient> oswPortClients;  // 下联设备列表

    public OswTopologyResult(Integer uplinkPort, Set<Integer> cascadePorts, Set<OswPortClient> oswPortClients) {
        this.uplinkPort = uplinkPort;
        this.cascadePorts = cascadePorts;
        this.oswPortClients = oswPortClients;
    }

    @Override
    public String toString() {
        return "TopologySwitchCache.OswTopologyResult(uplinkPort=" + getUplinkPort() + ", cascadePorts=" + getCascadePorts()
                + ", oswPortClients=" + getOswPortClients() + ")";
    }
}
