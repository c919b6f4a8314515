/*
 * Carries a single MAC on top of the inherited event parameters.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.jaltatia.omada.datatrack.datacollect.model.common.EventParamDTO;

/**
 * Event parameters for a device whose configuration was found missing, identified by its MAC.
 */
public class DeviceConfigMissDTO extends EventParamDTO {

    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        // Prints only the MAC, not the inherited fields.
        return "DeviceConfigMissDTO(mac=" + this.getMac() + ")";
    }
}
