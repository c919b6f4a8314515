/*
 * A DeviceWO fixed at construction to the DeviceTypeEnum.SWITCH type, adding one Boolean flag,
 * supportVlanIf, that toString appends to the parent's output.
 */
package com.jaltatia.omada.device.monitor.wo;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

public class SwitchWO extends DeviceWO {
    /**
     * Boxed, and null until the setter is called.
     */
    private Boolean supportVlanIf;

    public SwitchWO(String mac) {
        super(DeviceTypeEnum.SWITCH.getValue(),mac);
    }

    public void setSupportVlanIf(Boolean supportVlanIf) {
        this.supportVlanIf = supportVlanIf;
    }

    public Boolean getSupportVlanIf() {
        return this.supportVlanIf;
    }

    @Override
    public String toString() {
        return "SwitchWO(super=" + super.toString() + ", supportVlanIf=" + this.getSupportVlanIf() + ")";
    }
}
