/*
 * Base holder of a device name with its total client count and distribution; EapClientVO extends
 * it.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DeviceClientVO {
    private String name;
    private Integer totalClients;
    private Double totalDistribution;
}
