/*
 * Topology DTO for a switch, adding an OswUpPort that pairs this switch's own port with the
 * upstream upLinkPort, plus link speed and duplex. Both constructors set the switch node type; the
 * one taking a SwitchNode copies only the MAC.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.topology.node.NodeTypeConstants;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TopologyOswDTO extends BaseTopologyDeviceDTO {

    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class OswUpPort {
        private OswPortDTO port;
        private OswPortDTO upLinkPort;

        /**
         * link speed
         */
        private Integer linkSpeed;

        private Integer duplex;
    }

    /**
     * Null until set, since no constructor fills it.
     */
    private OswUpPort upperPort;

    public TopologyOswDTO() {
        setType(NodeTypeConstants.switchDeviceType);
    }

    public TopologyOswDTO(SwitchNode node) {
        setType(NodeTypeConstants.switchDeviceType);
        setMac(node.getMac());
    }
}
