/*
 * Holds per-switch DeviceClientVO entries, a separate others entry and two totals that are set
 * directly rather than derived from the list.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SwitchDistributionVO {

    private List<DeviceClientVO> switches;

    private DeviceClientVO others;

    private Integer totalSwitchClients;

    private Double totalSwitchDistribution;

}
