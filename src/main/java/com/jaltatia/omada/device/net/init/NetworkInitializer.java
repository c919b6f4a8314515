/*
 * Java networking reads this property when it first initializes, so initialize must run before any
 * socket is created or it has no effect.
 */
package com.jaltatia.omada.device.net.init;

/**
 * Runs before any device or discovery socket opens: the broadcast discovery servers speak IPv4,
 * so the JVM is told to prefer the IPv4 stack.
 */
public class NetworkInitializer {

    private NetworkInitializer() {
    }

    public static void initialize() {
        System.setProperty("java.net.preferIPv4Stack", "true");
    }
}
