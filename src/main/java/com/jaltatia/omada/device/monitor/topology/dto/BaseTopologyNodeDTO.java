/*
 * Base bean for every topology node. Subclasses such as TopologyApDTO set type in their
 * constructors.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One node of the site topology tree: its type (NodeTypeConstants), name and MAC.
 */
@Getter
@Setter
@ToString
public class BaseTopologyNodeDTO {
    private String type;
    private String name;
    private String mac;
}
