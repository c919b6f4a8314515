/*
 * Holds one site's wired network data as it is written to and read from a backup: the LAN
 * networks, the LAN profiles and one internet setting. The restore and site-import units
 * null-check or iterate these fields, so any of them may be absent in a stored backup.
 */
package com.jaltatia.omada.service.site.wirednetwork.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;

import java.util.List;

public class WiredNetworkDTO {
    /**
     * The ids stored in these networks are what LAN profiles point to, which is why site import
     * remaps them.
     */
    private List<LanNetworkDO> lanNetworks;
    private List<LanProfileDO> lanProfiles;
    /**
     * A single internet setting per site, unlike the two lists above.
     */
    private InternetDO internet;

    public void setLanNetworks(List<LanNetworkDO> lanNetworks) {
        this.lanNetworks = lanNetworks;
    }

    public void setLanProfiles(List<LanProfileDO> lanProfiles) {
        this.lanProfiles = lanProfiles;
    }

    public void setInternet(InternetDO internet) {
        this.internet = internet;
    }

    public List<LanNetworkDO> getLanNetworks() {
        return lanNetworks;
    }

    public List<LanProfileDO> getLanProfiles() {
        return lanProfiles;
    }

    public InternetDO getInternet() {
        return internet;
    }
}
