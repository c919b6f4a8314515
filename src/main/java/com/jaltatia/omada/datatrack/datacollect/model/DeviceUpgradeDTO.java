/*
 * Records one device upgrade: the site, the device model and MAC address, and the firmware before
 * and after. Values are stored as given, with no format checks and no comparison of the two
 * firmware strings. The inherited splitData keeps the event whole.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.jaltatia.omada.datatrack.datacollect.model.common.EventParamDTO;

public class DeviceUpgradeDTO extends EventParamDTO {

    private String site;

    private String model;

    /**
     * Kept as given; no MAC format is enforced.
     */
    private String mac;

    private String oldFirmware;

    private String newFirmware;

    public String getSite() {
        return site;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }

    public String getOldFirmware() {
        return oldFirmware;
    }

    public String getNewFirmware() {
        return newFirmware;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOldFirmware(String oldFirmware) {
        this.oldFirmware = oldFirmware;
    }

    public void setNewFirmware(String newFirmware) {
        this.newFirmware = newFirmware;
    }

    @Override
    public String toString() {
        // Prints only this class's fields; unlike ClientsDTO it leaves out super.toString.
        return "DeviceUpgradeDTO(site=" + this.getSite() + ", model=" + this.getModel() + ", mac=" + this.getMac() + ", oldFirmware=" + this.getOldFirmware() + ", newFirmware=" + this.getNewFirmware() + ")";
    }
}
