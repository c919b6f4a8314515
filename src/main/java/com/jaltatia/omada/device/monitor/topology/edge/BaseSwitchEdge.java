/*
 * Edge tied to a switch upLink port, with a Lombok getter and a toString that includes the
 * BaseEdge part.
 */
package com.jaltatia.omada.device.monitor.topology.edge;

import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import lombok.Getter;
import lombok.ToString;

@ToString(callSuper = true)
public class BaseSwitchEdge extends BaseEdge {
    @Getter
    protected SwitchNode.Port upLink;

    public BaseSwitchEdge(SwitchNode.Port upLink) {
        this.upLink = upLink;
    }
}
