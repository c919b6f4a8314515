/*
 * Four states of the proxy link: two for a link still being set up and two for a settled one.
 */
package com.jaltatia.omada.cloud.omada.connectstate;

/**
 * disconnectIfConnecting cancels only CONNECTING and RECONNECTING.
 */
public enum ProxyConnectionStatus
{
    CONNECTING,
    RECONNECTING,
    CONNECTED,
    DISCONNECTED
}
