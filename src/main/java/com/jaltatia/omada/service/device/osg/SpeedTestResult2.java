package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;

import java.util.List;

/**
 * The field is named result but is read, written and printed as portSpeeds.
 */
public class SpeedTestResult2 {
    private String mac;
    private List<SpeedTestDataDO.PortSpeedDO> result;

    public String getMac() {
        return mac;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SpeedTestDataDO.PortSpeedDO> getPortSpeeds() {
        return result;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPortSpeeds(List<SpeedTestDataDO.PortSpeedDO> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "SpeedTestResult(mac=" + this.getMac() + ", portSpeeds=" + this.getPortSpeeds() + ")";
    }
}
