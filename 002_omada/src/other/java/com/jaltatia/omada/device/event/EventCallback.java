package com.jaltatia.omada.device.event;

/**
 * Callback used to respond to the sender of an event.
 */
public interface EventCallback {
    /**
     * The deviceId here is an Integer, while DeviceEvent carries its deviceId as a String.
     */
    void onSuccess(String macAddress, Integer deviceId);

    void onFailure(String macAddress, Integer deviceId);
}
