/*
 * Holds a reduced upgrade report: upgradeId, model, fileId, site and the per-device UpgradeInfoWO
 * list, without the counters, status and times that UpgradeProgressWO carries; every field starts
 * null.
 */
package com.jaltatia.omada.device.monitor.wo;

import java.util.List;

/**
 * @description: 升级概览
 */
public class UpgradeSummaryWO {

    private String upgradeId;

    private String model;

    /**
     * Stored as given by the setter, so the list is shared with whoever passed it in.
     */
    private List<UpgradeInfoWO> deviceResult;

    private String fileId;

    private String site;

    public String getUpgradeId() {
        return upgradeId;
    }

    public String getModel() {
        return model;
    }

    public List<UpgradeInfoWO> getDeviceResult() {
        return deviceResult;
    }

    public String getFileId() {
        return fileId;
    }

    public String getSite() {
        return site;
    }

    public void setUpgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceResult(List<UpgradeInfoWO> deviceResult) {
        this.deviceResult = deviceResult;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Each list entry prints through UpgradeInfoWO.toString; an unset list prints as null.
     */
    @Override
    public String toString() {
        return "UpgradeSummaryWO(upgradeId=" + getUpgradeId() + ", model=" + getModel() + ", deviceResult=" + getDeviceResult() + ", fileId=" + getFileId() + ", site=" + getSite() + ")";
    }
}
