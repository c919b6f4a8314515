/*
 * Empty subclass of BaseEdge that adds no fields or behaviour of its own.
 */
package com.jaltatia.omada.device.monitor.topology.edge;

public class ApEdge extends BaseEdge {
}
