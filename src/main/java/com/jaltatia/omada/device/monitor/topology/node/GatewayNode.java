/*
 * Gateway node of GATEWAY_TYPE whose arps set of strings starts null and is filled later through
 * the setter.
 */
package com.jaltatia.omada.device.monitor.topology.node;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString(callSuper = true)
public class GatewayNode extends AbstractNode {

    private Set<String> arps;

    public GatewayNode(String mac) {
        super(mac, NodeType.GATEWAY_TYPE);
    }
}
