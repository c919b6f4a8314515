/*
 * Two connection states; EapStatusPusher sends each state's label as the pushed message's content.
 */
package com.jaltatia.omada.cloud.platform.notify;

public enum ConnectionState {
    CONNECTED("Connected"),
    DISCONNECTED("Disconnected");

    private final String label;

    ConnectionState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
