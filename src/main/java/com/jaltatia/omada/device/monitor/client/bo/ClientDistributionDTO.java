/*
 * Groups per-device client counts into one result: a list of EAP entries, a list of switch
 * entries, and three totals that start at zero. Nothing here derives the totals from the lists, so
 * they match only if the caller sets them to match.
 */
package com.jaltatia.omada.device.monitor.client.bo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClientDistributionDTO {
    /**
     * Neither list has an initial value, so both stay null until set.
     */
    private List<EapClientDistributionDTO> eapClientDistributions; //EAP的分布
    private List<SwitchClientDistributionDTO> switchClientDistributions; //Switch的分布
    private int totalClientNum = 0;
    private int totalEapClientNum = 0;  
    private int totalSwitchClientNum = 0;

    @Override
    public String toString() {
        return "ClientDistributionDTO(eapClientDistributions=" + this.getEapClientDistributions() + ", switchClientDistributions=" + this.getSwitchClientDistributions() + ", totalClientNum=" + this.getTotalClientNum() + ", totalEapClientNum=" + this.getTotalEapClientNum() + ", totalSwitchClientNum=" + this.getTotalSwitchClientNum() + ")";
    }
}
