/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.client;

/**
 * Events that make the client connect again: a caller asks for the connection to be recovered, or
 * the device was bound to or unbound from a cloud account (its identity toward the cloud changed).
 */
public enum ReconnectionEvent {
    RECOVER_CONNECTION,
    DEVICE_BINDED,
    DEVICE_UNBOUND
}
