package com.jaltatia.omada.cloud.omada.connectstate;

/**
 * disconnectIfConnecting cancels only CONNECTING and RECONNECTING.
 */
public enum ConnectionStatus2
{
    CONNECTING,
    RECONNECTING,
    CONNECTED,
    DISCONNECTED
}
