/*
 * Common fields of a device's live link data, which the AP, switch and WAN-port variants extend.
 * Lombok generates the getters, setters and toString.
 */
package com.jaltatia.omada.device.monitor.topology.bo;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Live link information of an online device, read when the topology tree is built.
 */
@Getter
@Setter
@ToString
public class BaseDeviceLinkInfoBO {
    private String mac;
    private DeviceTypeEnum type;
    private String name;
    private String model;
    private String modelVersion;
    private Integer clientCnt;
}
