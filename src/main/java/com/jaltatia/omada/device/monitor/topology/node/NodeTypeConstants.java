/*
 * Type strings shared by nodes and DTOs: AP, gateway and switch reuse DeviceTypeEnum values, while
 * the controller uses a fixed literal.
 */
package com.jaltatia.omada.device.monitor.topology.node;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

public class NodeTypeConstants {
    public static final String apDeviceType = DeviceTypeEnum.AP.getValue();
    public static final String gatewayDeviceType = DeviceTypeEnum.GATEWAY.getValue();
    public static final String switchDeviceType = DeviceTypeEnum.SWITCH.getValue();
    public static final String omadaControllerDeviceType = "omada controller";
}
