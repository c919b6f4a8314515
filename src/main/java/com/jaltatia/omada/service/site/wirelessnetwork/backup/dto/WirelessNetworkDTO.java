/*
 * Carries the wireless configuration as two lists, WLAN groups and SSIDs.
 * WirelessNetworkRestoreUnitV40000 reads it from a backup and saves it without conversion; either
 * list may be null and is then skipped.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;

import java.util.List;

public class WirelessNetworkDTO {
    private List<WlanGroupDO> wlanGroups;
    private List<SsidDO> ssids;

    public List<WlanGroupDO> getWlanGroups() {
        return wlanGroups;
    }

    public List<SsidDO> getSsids() {
        return ssids;
    }

    public void setWlanGroups(List<WlanGroupDO> wlanGroups) {
        this.wlanGroups = wlanGroups;
    }

    public void setSsids(List<SsidDO> ssids) {
        this.ssids = ssids;
    }

}
