package com.jaltatia.omada.device.event;

/**
 * All listeners must implement this interface.
 */
public interface EventListener {

    /**
     * Called when an event it listens to is due to be fired.
     *
     * @param event the event that is being fired
     */
    void onEvent(DeviceEvent event);

}
