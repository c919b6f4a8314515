/*
 * Lombok bean for one static route with a list of destinations. routeType and interfaceType are
 * unchecked integer codes, and this class gives metric no range.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One gateway static route; copied by property name to and from OsgStaticRoutingPO. The route's
 * interface is given as one string, whatever its interfaceType.
 */
@Getter
@Setter
@ToString
public class StaticRoutingVO {
    private String id;

    private String name;

    private Boolean status;

    private List<String> destinations;

    private Integer routeType;

    private String nextHopIp;

    private Integer interfaceType;

    private String interfaceId;

    private Integer metric;
}
