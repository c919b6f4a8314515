/*
 * Splits DeviceDistributionVO entries into separate AP and switch lists, both null until set
 * through the Lombok setters.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TrafficDistributionVO {

    private List<DeviceDistributionVO> aps;

    private List<DeviceDistributionVO> switches;

}
