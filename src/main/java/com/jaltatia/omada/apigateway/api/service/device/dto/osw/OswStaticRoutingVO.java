/*
 * Lombok generates the getters, setters and toString, so renaming a field also renames the
 * property that is copied to and from the PO.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One static route of a switch; copied by property name to and from OswStaticRoutingPO. Site and
 * switch MAC come from the request path.
 */
@Getter
@Setter
@ToString
public class OswStaticRoutingVO {
    private String id;

    private Boolean status;

    private List<String> destinations;

    private String nextHopIp;

    private Integer distance;
}
