/*
 * Edge that passes its single switch port to BaseSwitchEdge as the upLink and adds no state of its
 * own.
 */
package com.jaltatia.omada.device.monitor.topology.edge;

import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import lombok.ToString;

@ToString(callSuper = true)
public class SwitchApEdge extends BaseSwitchEdge {
    public SwitchApEdge(SwitchNode.Port port) {
        super(port);
    }
}
