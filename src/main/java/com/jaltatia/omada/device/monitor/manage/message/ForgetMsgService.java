/*
 * Declares forget calls by MAC and device type. The variants add a config sequence number or take
 * a list of MACs.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import java.util.List;

/**
 * Sends forget commands to devices.
 */
public interface ForgetMsgService {

    boolean forgetDevice(String mac, DeviceTypeEnum type);

    boolean forgetDeviceBySeq(String mac, DeviceTypeEnum type, Integer configSeqNum);

    /**
     * One type and one sequence number apply to every MAC in the list.
     */
    boolean forgetDevices(List<String> mac, DeviceTypeEnum type, Integer configSeqNum);

    /**
     * Forget without resetting the device.
     */
    boolean forgetDeviceSettings(String mac, DeviceTypeEnum type);
}
