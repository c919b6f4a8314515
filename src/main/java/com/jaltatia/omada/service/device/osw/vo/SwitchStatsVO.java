/*
 * Pairs a switch's SwitchDetailInfoVO with its list of per-port grid rows, so one object carries
 * both, and only holds and prints the two values without checking either for null.
 */
package com.jaltatia.omada.service.device.osw.vo;

import java.util.List;

public class SwitchStatsVO {

    private SwitchDetailInfoVO switchDetail;

    /**
     * Elements may be any subtype of AbstractOswPortGridVO, and toString prints each through its
     * own toString.
     */
    private List<AbstractOswPortGridVO> portsStats;

    public SwitchDetailInfoVO getSwitchDetail() {
        return switchDetail;
    }

    public List<AbstractOswPortGridVO> getPortsStats() {
        return portsStats;
    }

    public void setSwitchDetail(SwitchDetailInfoVO switchDetail) {
        this.switchDetail = switchDetail;
    }

    public void setPortsStats(List<AbstractOswPortGridVO> portsStats) {
        this.portsStats = portsStats;
    }

    public String toString() {
        return "SwitchStatsVO(switchDetail=" + this.getSwitchDetail() + ", portsStats=" + this.getPortsStats() + ")";
    }
}
