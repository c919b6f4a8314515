/*
 * Holds the single DisconnectRequestServer, built with one event loop thread on first class load.
 */
package com.jaltatia.omada.service.site.portal.radius;

/**
 * ServerHolder
 * lazy initialization
 */
class ServerHolder {

    private ServerHolder() {
    }

    static DisconnectRequestServer instance = new DisconnectRequestServer(1);
}
