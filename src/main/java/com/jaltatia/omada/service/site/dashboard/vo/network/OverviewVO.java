/*
 * Carries gateway, switch, AP and client counts plus capacity, utilization and power figures, with
 * Lombok generating getters, setters and toString; every field is boxed and starts null.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OverviewVO {

    private Integer totalGatewayNum;

    private Integer connectedGatewayNum;

    private Integer disconnectedGatewayNum;

    private Integer netCapacity;

    /**
     * Double rather than Integer, so fractional utilization values fit; no range is enforced here.
     */
    private Double netUtilization;

    private Integer totalSwitchNum;

    private Integer connectedSwitchNum;

    private Integer disconnectedSwitchNum;

    private Integer totalPorts;

    private Integer availablePorts;

    private Double powerConsumption;

    private Integer totalApNum;

    private Integer connectedApNum;

    private Integer isolatedApNum;

    private Integer disconnectedApNum;

    private Integer totalClientNum;

    private Integer wiredClientNum;

    private Integer wirelessClientNum;

    private Integer guestNum;

}
