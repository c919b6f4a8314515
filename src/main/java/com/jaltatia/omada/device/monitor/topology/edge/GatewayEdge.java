/*
 * Empty subclass of BaseEdge, used as the parent of GatewaySwitchEdge.
 */
package com.jaltatia.omada.device.monitor.topology.edge;

public class GatewayEdge extends BaseEdge {
}
