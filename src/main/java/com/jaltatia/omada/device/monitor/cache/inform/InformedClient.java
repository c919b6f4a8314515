/*
 * Adds the type of device the client is attached to onto the shared client attribute bean.
 */
package com.jaltatia.omada.device.monitor.cache.inform;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public class InformedClient extends BaseClientInfo {
    /**
     * 客户端所连接的设备类型
     */
    private DeviceTypeEnum connectDevType;

    public InformedClient() {
    }

    public DeviceTypeEnum getConnectDevType() {
        return this.connectDevType;
    }

    public void setConnectDevType(DeviceTypeEnum connectDevType) {
        this.connectDevType = connectDevType;
    }

    @Override
    public String toString() {
        // Replaces the inherited text completely, so only the device type is printed and the base
        // attributes do not appear.
        return "InformedClient(connectDevType=" + this.getConnectDevType() + ")";
    }
}
