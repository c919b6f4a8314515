/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.client;

/**
 * How the client holds its connection: one kept-alive connection reused for every message, or a
 * new connection per message.
 */
public enum ConnectionType {
    TCP_KEEP_ALIVE,
    SHORT_CONNECTION
}
