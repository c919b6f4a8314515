/*
 * A DeviceWO fixed at construction to the DeviceTypeEnum.GATEWAY type, adding no fields and only
 * wrapping the parent's toString.
 */
package com.jaltatia.omada.device.monitor.wo;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

public class GatewayWO extends DeviceWO {
    public GatewayWO(String mac) {
        super(DeviceTypeEnum.GATEWAY.getValue(),mac);
    }

    @Override
    public String toString() {
        return "GatewayWO(super=" + super.toString() + ")";
    }
}
