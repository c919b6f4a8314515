/*
 * Topology DTO for the controller node. Both constructors tag it with the controller node type;
 * the one taking an OmadacNode also sets a fixed display name and copies the node's MAC, leaving
 * other base fields unset. SwitchUpLink describes the switch port the controller connects to, with
 * its link speed and duplex.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.topology.node.NodeTypeConstants;
import com.jaltatia.omada.device.monitor.topology.node.OmadacNode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TopologyOmadacDTO extends BaseTopologyNodeDTO {
    private static final String OMADA_CONTROLLER_NAME = "Omada Controller";

    /**
     * Null until a caller sets it, since neither constructor fills it.
     */
    private SwitchUpLink switchUpLink;

    public TopologyOmadacDTO() {
        setType(NodeTypeConstants.omadaControllerDeviceType);
    }

    public TopologyOmadacDTO(OmadacNode node) {
        setType(NodeTypeConstants.omadaControllerDeviceType);
        setName(OMADA_CONTROLLER_NAME);
        setMac(node.getMac());
    }

    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class SwitchUpLink {
        private OswPortDTO upLinkPort;

        /**
         * link speed
         */
        private Integer linkSpeed;
        private Integer duplex;
    }
}
