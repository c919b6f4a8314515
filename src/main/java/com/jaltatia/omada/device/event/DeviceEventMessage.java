/*
 * macs and type are fixed at construction, and data is attached later through setData. The set is
 * stored as given, not copied, so later changes by its owner show through.
 */
package com.jaltatia.omada.device.event;

import com.jaltatia.omada.device.notice.DeviceNoticeType;

import java.util.Set;

/**
 * Notice about changed devices, published on the controller event bus: the device macs, the kind
 * of notice and the data (detail or list of devices) that goes with it.
 */
public class DeviceEventMessage {
    private Set<String> macs;
    private DeviceNoticeType type;
    /**
     * Null until setData is called. Its toString appears inside this message's toString.
     */
    private Object data;

    public DeviceEventMessage(Set<String> macs, DeviceNoticeType type) {
        this.macs = macs;
        this.type = type;
    }

    public Set<String> getMacs() {
        return macs;
    }

    public DeviceNoticeType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DeviceEventMessage(macs=" + getMacs() + ", type=" + getType() + ", data=" + getData() + ")";
    }
}
