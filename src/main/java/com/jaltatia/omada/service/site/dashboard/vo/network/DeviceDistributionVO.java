/*
 * Holds a device's name, MAC, traffic and traffic proportion, exposed through Lombok getters and
 * setters.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DeviceDistributionVO {
    private String name;
    private String mac;
    private Double traffic;
    private Double trafficProportion;
}
