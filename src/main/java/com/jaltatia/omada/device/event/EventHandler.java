/*
 * Declares a handler for single device events together with status queries for online, adoption,
 * connection, support and readiness state.
 */
package com.jaltatia.omada.device.event;

/******************************************************************************
 *
 * <p>DESCRIPTION : Event Handler Definition
 ******************************************************************************/
public interface EventHandler {
    void handleEvent(DeviceEvent event);

    boolean isOnline();
    boolean isAdopted();
    boolean isConnected();
    boolean isSupported();

    boolean isReady();
}
