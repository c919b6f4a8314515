/*
 * Declares one call that takes a device MAC and returns a boolean.
 */
package com.jaltatia.omada.device.monitor.manage.message;

/**
 * Disconnects a device from the controller.
 */
public interface DisconnectMsgService {

    boolean disconnectDevice(String mac);
}
