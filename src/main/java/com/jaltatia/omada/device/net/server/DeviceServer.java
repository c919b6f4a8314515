/*
 * Lifecycle contract the device servers implement: an interruptible start, and a stop.
 */
package com.jaltatia.omada.device.net.server;

public interface DeviceServer {

    void start() throws InterruptedException;

    void stop();

}
