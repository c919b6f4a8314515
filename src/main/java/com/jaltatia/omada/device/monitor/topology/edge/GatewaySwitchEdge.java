/*
 * Gateway edge that records a switch downLink port; unlike BaseSwitchEdge's upLink, this port has
 * a Lombok setter, so it can be replaced after construction.
 */
package com.jaltatia.omada.device.monitor.topology.edge;

import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class GatewaySwitchEdge extends GatewayEdge {
    @Getter
    @Setter
    private SwitchNode.Port downLink;

    public GatewaySwitchEdge(SwitchNode.Port downLink) {
        this.downLink = downLink;
    }
}
