/*
 * Lists the four node kinds in the topology graph. Each kind is labelled with the matching
 * NodeTypeConstants string, so a node's type maps to the type string the DTOs use.
 */
package com.jaltatia.omada.device.monitor.topology.node;

public enum NodeType {
    AP_TYPE(NodeTypeConstants.apDeviceType),
    GATEWAY_TYPE(NodeTypeConstants.gatewayDeviceType),
    SWITCH_TYPE(NodeTypeConstants.switchDeviceType),
    OMADA_CONTROLLER_TYPE(NodeTypeConstants.omadaControllerDeviceType),
    ;

    private String label;

    NodeType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
