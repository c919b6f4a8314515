/*
 * Immutable notice of a device action, naming the affected MACs, their device type and a
 * description. Publishers build it through ofSingle or ofList, and DeviceUserEvent extends it to
 * add the acting user and a device map. The fields are final, but the list passed to ofList stays
 * live underneath.
 */
package com.jaltatia.omada.manager.event.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import java.util.Collections;
import java.util.List;

public class DeviceNotice {
    private final DeviceEventAction action; //设备变更事件

    private final List<String> macs; //变更事件涉及的设备mac地址列表

    private final DeviceTypeEnum deviceType; //变更通知涉及的设备类型

    private final String description; //设备变更事件描述

    public DeviceNotice(DeviceEventAction action, List<String> macs, DeviceTypeEnum deviceType, String description) {
        this.action = action;
        this.macs = macs;
        this.deviceType = deviceType;
        this.description = description;
    }

    /**
     * Collections.singletonList gives a fixed one-element list, so getMacs cannot be resized or
     * changed.
     */
    public static DeviceNotice ofSingle(DeviceEventAction action, String device, DeviceTypeEnum deviceType, String description) {
        return new DeviceNotice(action, Collections.singletonList(device), deviceType, description);
    }

    /**
     * Collections.unmodifiableList is a read-only view: getMacs rejects changes, but later edits
     * to the caller's list still show through.
     */
    public static DeviceNotice ofList(DeviceEventAction action, List<String> devices, DeviceTypeEnum deviceType, String description) {
        return new DeviceNotice(action, Collections.unmodifiableList(devices), deviceType, description);
    }

    public DeviceEventAction getAction() {
        return action;
    }

    public List<String> getMacs() {
        return macs;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Publishers fill the description with the key of the site the devices belong to.
     */
    public String getSiteId() {
        // Returns the description field itself, so getSiteId and getDescription always give the
        // same value.
        return description;
    }
}
