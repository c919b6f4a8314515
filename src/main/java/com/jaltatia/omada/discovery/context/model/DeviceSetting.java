/*
 * Mutable pair of a config body and a DeviceStatus for one device. Both fields can be replaced in
 * place as the setting moves on, and neither is checked for null.
 */
package com.jaltatia.omada.discovery.context.model;

import com.jaltatia.omada.device.message.body.BaseConfigBody;

/**
 * The setting waiting to be sent to one device, and how far it has got: PENDING when stored,
 * CONFIGURING once the adoption succeeded and the setting may be published.
 */
public class DeviceSetting {

    private BaseConfigBody body;

    private DeviceStatus status;

    public DeviceSetting(BaseConfigBody body, DeviceStatus status) {
        this.body = body;
        this.status = status;
    }

    public BaseConfigBody getBody() {
        return body;
    }

    public void setBody(BaseConfigBody body) {
        this.body = body;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }
}
