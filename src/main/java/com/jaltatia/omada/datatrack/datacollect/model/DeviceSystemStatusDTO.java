/*
 * Device records per site for a system status event. Oversize payloads are split by halving this
 * list through the inherited splitData.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.jaltatia.omada.datatrack.datacollect.model.common.SiteEventParamDTO;
import com.jaltatia.omada.datatrack.datacollect.model.embed.SiteDeviceDTO;

import java.util.List;

public class DeviceSystemStatusDTO extends SiteEventParamDTO<SiteDeviceDTO> {

    /**
     * Replaces the parent's private list as the one that getSites and setSites, and so splitting,
     * use.
     */
    private List<SiteDeviceDTO> sites;

    @Override
    public List<SiteDeviceDTO> getSites() {
        return sites;
    }

    @Override
    public void setSites(List<SiteDeviceDTO> sites) {
        this.sites = sites;
    }

    @Override
    public String toString() {
        return "DeviceSystemStatusDTO(sites=" + this.getSites() + ")";
    }
}
