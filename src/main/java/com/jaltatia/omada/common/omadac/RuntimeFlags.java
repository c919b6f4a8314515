/*
 * Three process-wide boolean flags with plain static getters and setters; initialized starts
 * false, running and available start true. The fields are neither volatile nor guarded, so a
 * change made on one thread is not guaranteed to reach readers on another.
 */
package com.jaltatia.omada.common.omadac;

public class RuntimeFlags {

    private static boolean initialized = false;
    private static boolean running = true;
    private static boolean available = true;

    public static boolean getInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        RuntimeFlags.initialized = initialized;
    }

    public static boolean getRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        RuntimeFlags.running = running;
    }

    public static boolean getAvailable() {
        return available;
    }

    public static void setAvailable(boolean available) {
        RuntimeFlags.available = available;
    }
}
