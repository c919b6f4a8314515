/*
 * Holds switch totals for switches, connection states, ports and power consumption in a mutable
 * bean with getters, setters and a toString. Every field starts at zero, so a new instance reports
 * zeros until a setter runs.
 */
package com.jaltatia.omada.service.device.osw.bo;

public class SwitchStatisticsDTO {
    /**
     * The setters store whatever they are given and nothing enforces a relation such as
     * connectedNum plus disconnectedNum equalling totalNum, so the caller must keep the counts
     * consistent.
     */
    private int totalNum = 0;

    private int connectedNum = 0;

    private int disconnectedNum = 0;

    /**
     * total ports
     */
    private int totalPorts = 0;

    /**
     * available ports
     */
    private int availablePorts = 0;

    /**
     * total power consumption
     */
    private double totalPowerConsumption = 0.0;

    public int getTotalNum() {
        return totalNum;
    }

    public int getConnectedNum() {
        return connectedNum;
    }

    public int getDisconnectedNum() {
        return disconnectedNum;
    }

    public int getTotalPorts() {
        return totalPorts;
    }

    public int getAvailablePorts() {
        return availablePorts;
    }

    public double getTotalPowerConsumption() {
        return totalPowerConsumption;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setConnectedNum(int connectedNum) {
        this.connectedNum = connectedNum;
    }

    public void setDisconnectedNum(int disconnectedNum) {
        this.disconnectedNum = disconnectedNum;
    }

    public void setTotalPorts(int totalPorts) {
        this.totalPorts = totalPorts;
    }

    public void setAvailablePorts(int availablePorts) {
        this.availablePorts = availablePorts;
    }

    public void setTotalPowerConsumption(double totalPowerConsumption) {
        this.totalPowerConsumption = totalPowerConsumption;
    }

    /**
     * Values are read through the getters rather than the fields, so a subclass that overrides a
     * getter also changes this output.
     */
    public String toString() {
        return "SwitchStatisticsDTO(totalNum=" + this.getTotalNum() + ", connectedNum=" + this.getConnectedNum() + ", disconnectedNum=" + this.getDisconnectedNum() + ", totalPorts=" + this.getTotalPorts() + ", availablePorts=" + this.getAvailablePorts() + ", totalPowerConsumption=" + this.getTotalPowerConsumption() + ")";
    }
}
