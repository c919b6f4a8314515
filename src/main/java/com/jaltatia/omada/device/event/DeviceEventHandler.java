package com.jaltatia.omada.device.event;

/**
 * Handles device events and reports the device's current state.
 */
public interface DeviceEventHandler {
    void handleEvent(DeviceEvent event);

    boolean isOnline();

    boolean isAdopting();
    
    boolean isUpgrading();

    boolean isRebooting();

    boolean isSettingSync();
}
