/*
 * Carries one device change from a handler to EventProcessService: the mac, the kind of change and
 * the device model. The model is stored by reference, so later edits to that object are visible to
 * the consumer.
 */
package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.discovery.context.model.DeviceModel;

public class EventMessage {

    private EventType type;
    private String mac;
    private DeviceModel model;

    public EventMessage(String mac, EventType type, DeviceModel model) {
        this.type = type;
        this.mac = mac;
        this.model = model;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public DeviceModel getModel() {
        return model;
    }

    public void setModel(DeviceModel model) {
        this.model = model;
    }
}
