package com.jaltatia.omada.device.monitor.topology.edge;

/**
 * <code>{@link BaseEdge}</code>
 *
 * <p>
 * General edge representing an arc between two topology nodes
 * </p>
 *
 */
public abstract class BaseEdge {
}
