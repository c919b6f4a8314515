/*
 * Callers implement this interface to learn whether a device message succeeded or failed.
 */
package com.jaltatia.omada.device.core;

/**
 * Result of sending a message to a device: the device MAC and the message's sequence id.
 */
public interface DeviceSettingCallback {

    void onSuccess(String mac, Integer seq);

    void onFailure(String mac, Integer seq);
}
