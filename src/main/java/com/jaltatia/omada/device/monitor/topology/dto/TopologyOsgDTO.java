/*
 * Topology DTO for a gateway, adding a list of WanPort entries to the base device fields. Both
 * constructors tag the DTO with the gateway node type. The one taking a GatewayNode copies only
 * its MAC, so the WAN list and the remaining fields stay null until the caller sets them.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.topology.node.GatewayNode;
import com.jaltatia.omada.device.monitor.topology.node.NodeTypeConstants;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TopologyOsgDTO extends BaseTopologyDeviceDTO{
    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class WanPort {
        /**
         * 端口索引值
         */
        private Integer port;
        /**
         * Wan名
         */
        private String name;

        /**
         * link status
         */
        private Integer status;

        /**
         * internet status
         */
        private Integer internetState;
        /**
         * link speed
         */
        private Integer linkSpeed;

        private Integer duplex;
    }

    /**
     * One entry per WAN port with its link status, internet state, speed and duplex; null rather
     * than empty until set.
     */
    private List<WanPort> wanPorts;

    public TopologyOsgDTO() {
        setType(NodeTypeConstants.gatewayDeviceType);
    }

    public TopologyOsgDTO(GatewayNode node) {
        setType(NodeTypeConstants.gatewayDeviceType);
        setMac(node.getMac());
    }
}
