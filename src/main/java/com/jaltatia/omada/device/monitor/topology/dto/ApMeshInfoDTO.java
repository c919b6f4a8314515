/*
 * Plain Lombok bean for one AP's mesh links. parentAp and childAps hold strings that identify
 * other APs.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Mesh state of one AP: whether it is linked wirelessly, its parent AP and its child APs.
 */
@Getter
@Setter
@ToString
public class ApMeshInfoDTO {
    private Boolean wireless;
    private String parentAp;
    private List<String> childAps;
}
