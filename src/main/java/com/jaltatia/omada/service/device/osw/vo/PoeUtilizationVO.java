/*
 * Summarises one switch's PoE use: its MAC, name, port count, power used, total power, percentage
 * used and per-port entries. Every setter stores its value as given, except that the percentage is
 * first passed through StatUnits.roundTwoDecimals.
 */
package com.jaltatia.omada.service.device.osw.vo;

import com.jaltatia.omada.service.statistic.util.StatUnits;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public class PoeUtilizationVO {
    @Getter
    private String mac;
    @Getter
    private String name;
    @Getter
    private Integer portNum;
    @Getter
    private Integer totalPowerUsed;
    @Getter
    private Double totalPercentUsed;
    @Getter
    private Integer totalPower;
    @Getter
    private List<OswDashboardPortPoeVO> poePorts;

    /**
     * The parameter is a primitive double, so passing a null Double throws a NullPointerException
     * during unboxing. The stored value is the rounded result, not the raw input.
     */
    public void setTotalPercentUsed(double totalPercentUsed) {
        this.totalPercentUsed = StatUnits.roundTwoDecimals(totalPercentUsed);
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortNum(Integer portNum) {
        this.portNum = portNum;
    }

    public void setTotalPowerUsed(Integer totalPowerUsed) {
        this.totalPowerUsed = totalPowerUsed;
    }

    public void setTotalPower(Integer totalPower) {
        this.totalPower = totalPower;
    }

    /**
     * The list reference is stored directly, so later changes to the caller's list show up here.
     */
    public void setPoePorts(List<OswDashboardPortPoeVO> poePorts) {
        this.poePorts = poePorts;
    }
}
