/*
 * Packs a switch's uplink port, cascade ports and per-port clients into one topology config; the
 * cascade set becomes an array in the set's iteration order.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.device.message.manage.config.osw.TopologyConfig;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswPortClient;

import java.util.List;
import java.util.Set;

public class TopologyEncoder {

    public static TopologyConfig toTopologyConfig(int uplinkPort, Set<Integer> cascadePorts, List<OswPortClient> portClients) {

        TopologyConfig topologyConfig = new TopologyConfig();
        topologyConfig.setUplinkPort(uplinkPort);
        topologyConfig.setCascadePorts(cascadePorts.toArray(new Integer[cascadePorts.size()]));
        topologyConfig.setOswPortClients(portClients);
        return topologyConfig;
    }
}
