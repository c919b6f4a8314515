/*
 * Holds a discovery server IP, port and running flag as plain static fields, shared across the
 * whole process through getters and setters with no locking. Until they are set, the IP is null,
 * the port is 0 and running is false.
 */
package com.jaltatia.omada.start.search;

public class DiscoveryState {

    private static String serverIp;

    private static int serverPort;

    private static boolean running = false;

    public static int getServerPort() {
        return serverPort;
    }

    public static void setServerPort(int serverPort) {
        DiscoveryState.serverPort = serverPort;
    }

    public static String getServerIp() {
        return serverIp;
    }

    public static void setServerIp(String serverIp) {
        DiscoveryState.serverIp = serverIp;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        DiscoveryState.running = running;
    }
}
