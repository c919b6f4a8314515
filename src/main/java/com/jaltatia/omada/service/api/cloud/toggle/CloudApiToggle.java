package com.jaltatia.omada.service.api.cloud.toggle;

/**
 * Toggle switch used to prevent the cloud api from being invoked more than once.
 */
public class CloudApiToggle {

    /**
     * Volatile so a disable made by one thread is seen by all others. It starts true, and no
     * method sets it back once false.
     */
    private static volatile boolean enabled = true;

    private CloudApiToggle() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void disable() {
        enabled = false;
    }

}
