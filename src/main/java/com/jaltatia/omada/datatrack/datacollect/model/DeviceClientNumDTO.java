/*
 * Event parameter listing device records per site. SiteEventParamDTO.splitData halves this list
 * when the event is too large to upload.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.jaltatia.omada.datatrack.datacollect.model.common.SiteEventParamDTO;
import com.jaltatia.omada.datatrack.datacollect.model.embed.SiteDeviceDTO;

import java.util.List;

public class DeviceClientNumDTO extends SiteEventParamDTO<SiteDeviceDTO> {

    /**
     * Shadows the parent's private field; the overrides below make splitting read and write this
     * one.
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
        return "DeviceClientNumDTO(sites=" + this.getSites() + ")";
    }
}
