/*
 * Edge joining two switch ports: upLink is stored by BaseSwitchEdge and has no setter, while
 * downLink lives here with a getter and setter, and toString prints both.
 */
package com.jaltatia.omada.device.monitor.topology.edge;

import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <code>{@link SwitchSwitchEdge}</code>
 *
 * <p>
 * An edge cross or within switches
 * </p>
 *
 */
@ToString(callSuper = true)
public class SwitchSwitchEdge extends BaseSwitchEdge {
    @Getter
    @Setter
    private SwitchNode.Port downLink;

    public SwitchSwitchEdge(SwitchNode.Port upLink, SwitchNode.Port downLink) {
        super(upLink);
        this.downLink = downLink;
    }
}
