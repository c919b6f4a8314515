/*
 * Device node of the topology tree, carrying model data, a client count and the child nodes linked
 * below it.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A managed device in the topology tree, with the nodes linked below it.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class BaseTopologyDeviceDTO extends BaseTopologyNodeDTO {
    private String model;
    private String modelVersion;
    private Integer clientCount;
    /**
     * Starts as an empty list so addSuccessor works on a new object. After setSuccessors(null),
     * the next addSuccessor throws NullPointerException.
     */
    private List<BaseTopologyNodeDTO> successors = new ArrayList<>();

    public void addSuccessor(BaseTopologyNodeDTO successor) {
        // Appends in call order with no duplicate check, so adding the same node twice lists it
        // twice.
        successors.add(successor);
    }
}
