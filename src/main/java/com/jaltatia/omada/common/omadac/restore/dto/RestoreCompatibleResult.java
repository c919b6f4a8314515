/*
 * Detailed compatibility report attached to a RestoreResult: two lists of mismatched device and
 * setting entries, the device scale recorded in the backup file against the controller's, and
 * whether expansion is needed. RestoreResult.buildDeviceNumInCompatibleResult fills only the two
 * scales and needExpand, leaving both lists null.
 */
package com.jaltatia.omada.common.omadac.restore.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

@KeepClass
public class RestoreCompatibleResult {
    private List<String> misMathDevice;
    private List<String> misMathSetting;
    /**
     * Both scales are boxed and stay null unless set; the factory sets controllerScale from
     * CloudConstants.DEVICE_AMOUNT_LIMIT.
     */
    private Integer fileScale;
    private Integer controllerScale;
    private Boolean needExpand;

    public List<String> getMisMathDevice() {
        return this.misMathDevice;
    }

    public List<String> getMisMathSetting() {
        return this.misMathSetting;
    }

    public Integer getFileScale() {
        return this.fileScale;
    }

    public Integer getControllerScale() {
        return this.controllerScale;
    }

    public Boolean getNeedExpand() {
        return this.needExpand;
    }

    public void setMisMathDevice(List<String> misMathDevice) {
        this.misMathDevice = misMathDevice;
    }

    public void setMisMathSetting(List<String> misMathSetting) {
        this.misMathSetting = misMathSetting;
    }

    public void setFileScale(Integer fileScale) {
        this.fileScale = fileScale;
    }

    public void setControllerScale(Integer controllerScale) {
        this.controllerScale = controllerScale;
    }

    public void setNeedExpand(Boolean needExpand) {
        this.needExpand = needExpand;
    }

    @Override
    public String toString() {
        // Lists print through List.toString, so a null list appears as "null".
        return "RestoreCompatibleResult(misMathDevice=" + this.getMisMathDevice() + ", misMathSetting=" + this.getMisMathSetting() + ", fileScale=" + this.getFileScale() + ", controllerScale=" + this.getControllerScale() + ", needExpand=" + this.getNeedExpand() + ")";
    }
}
