/*
 * Holds a request to move one or more devices, listed as MAC strings, to one target site, with
 * Bean Validation requiring both fields before the request is used.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class MoveToSiteVO {
    /**
     * A null list and an empty list fail with separate messages; the entries themselves are not
     * checked, so blank or duplicate MAC strings still pass.
     */
    @NotNull(message = "Parameter [deviceMacs] should not be null.")
    @Size(min = 1, message = "Parameter [deviceMacs] should contain at least one device MAC address.")
    private List<String> deviceMacs;

    /**
     * Only null fails here; an empty site string passes validation.
     */
    @NotNull(message = "Parameter [site] should not be null.")
    private String site;

    /**
     * @return the deviceMacs
     */
    public List<String> getDeviceMacs() {
        return deviceMacs;
    }

    /**
     * @return the site
     */
    public String getSite() {
        return site;
    }


    /**
     * @param deviceMacs the deviceMacs to set
     */
    public void setDeviceMacs(List<String> deviceMacs) {
        this.deviceMacs = deviceMacs;
    }

    /**
     * @param site the site to set
     */
    public void setSite(String site) {
        this.site = site;
    }

    @Override
    public String toString() {
        return "MoveToSiteVO(deviceMacs=" + this.getDeviceMacs() + ", site=" + this.getSite() + ")";
    }


}
