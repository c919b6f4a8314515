/*
 * Pairs a device MAC with a list of per-port speed entries of type SpeedTestDataDO.PortSpeedDO.
 * Both fields are set through setters and may stay null.
 */
package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;

import java.util.List;

public class SpeedTestResult {
    private String mac;
    private List<SpeedTestDataDO.PortSpeedDO> portSpeeds;

    public String getMac() {
        return mac;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SpeedTestDataDO.PortSpeedDO> getPortSpeeds() {
        return portSpeeds;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getPortSpeeds.
     */
    public void setPortSpeeds(List<SpeedTestDataDO.PortSpeedDO> portSpeeds) {
        this.portSpeeds = portSpeeds;
    }

    @Override
    public String toString() {
        // Prints the whole list through the list's own toString.
        return "SpeedTestResult(mac=" + this.getMac() + ", portSpeeds=" + this.getPortSpeeds() + ")";
    }
}
