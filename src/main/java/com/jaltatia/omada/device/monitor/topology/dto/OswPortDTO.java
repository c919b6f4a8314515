/*
 * A port entry built with all three values at once. Lombok setters still allow later changes, and
 * there is no no-argument constructor.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A switch port in the topology. For a LAG, port is the LAG's port number, lagId its id and
 * lagPorts its member ports; both are null for a physical port.
 */
@Getter
@Setter
@ToString
public class OswPortDTO {
    private Integer port;
    private Integer lagId;
    private List<Integer> lagPorts;

    /**
     * No checks are made. new OswPortDTO(3, null, null) describes the physical port 3.
     */
    public OswPortDTO(Integer port, Integer lagId, List<Integer> lagPorts) {
        this.port = port;
        this.lagId = lagId;
        this.lagPorts = lagPorts;
    }
}
