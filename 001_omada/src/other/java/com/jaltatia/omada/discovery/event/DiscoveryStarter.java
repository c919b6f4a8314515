package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.common.omadac.a.PortConfig;
import com.jaltatia.omada.common.util.OsUtils;
import com.jaltatia.omada.device.event.DeviceEventBus;
import com.jaltatia.omada.device.event.DeviceEventType;
import com.jaltatia.omada.device.net.exception.AdoptException;
import com.jaltatia.omada.device.net.crypto.AdoptCrypto;
import com.jaltatia.omada.device.net.DeviceServerBootstrap;
import com.jaltatia.omada.discovery.event.config.AdoptSyncHandler;
import com.jaltatia.omada.discovery.event.config.AdoptFailHandler;
import com.jaltatia.omada.discovery.event.config.DiscoveryHandler;
import com.jaltatia.omada.discovery.event.config.SettingPublishHandler;
import com.jaltatia.omada.discovery.event.config.SettingReplyHandler;
import com.jaltatia.omada.discovery.event.config.TimeoutHandler;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Boots discovery-side network components and registers event handlers.
 */
public class DiscoveryStarter {
    private static final Logger logger = LoggerFactory.getLogger(DiscoveryStarter.class);

    private DiscoveryStarter() {
        // Utility class with static methods.
    }

    /**
     * Starts the discovery workflow.
     */
    public static void start() throws AdoptException {
        // Ensure required ports are free before starting netty services.
        try {
            // Ports are checked before crypto and servers start; any failure here reaches the
            // caller as AdoptException.
            checkPorts();
            initNetwork();
            // Failures inside are logged and reach the caller as AdoptException if a server did
            // not start.
            startNettyServer();
        } catch (Exception e) { // NOSONAR propagate startup failures to caller
            throw new AdoptException(e);
        }
    }

    private static void startNettyServer() throws AdoptException {
        try {
            // Handlers are registered after init and before any server starts.
            DeviceServerBootstrap.init();
            registerEventHandlers();
            // Servers start in sequence; an exception skips the remaining ones.
            DeviceServerBootstrap.startDiscoveryServer();  // Start netty services
            DeviceServerBootstrap.startManageServer();
            DeviceServerBootstrap.startAdoptServer();
            DeviceServerBootstrap.startDeviceNet();
        } catch (Exception e) { // NOSONAR startup failures are logged and propagated to callers
            logger.error("Failed to start netty server", e);
            throw new AdoptException(e);
        }
    }

    private static void registerEventHandlers() {
        // Register netty event handlers to the event bus.
        DeviceEventBus.register(DeviceEventType.NET_DISCOVERY, DiscoveryHandler.class);
        DeviceEventBus.register(DeviceEventType.NET_TIMEOUT, TimeoutHandler.class);
        DeviceEventBus.register(DeviceEventType.NET_ADOPT_FAIL, AdoptFailHandler.class);
        DeviceEventBus.register(DeviceEventType.NET_ADOPT_SUCCESS, AdoptSyncHandler.class);
        DeviceEventBus.register(DeviceEventType.NET_INFO, SettingPublishHandler.class);
        DeviceEventBus.register(DeviceEventType.NET_SETTING_REPLY, SettingReplyHandler.class);
    }

    private static void initNetwork() {
        // Initialize network encryption.
        AdoptCrypto.init();
    }

    private static void checkPorts() {
        // Ensure required ports are not already in use.
        ensurePortsFree(PortConfig.HTTP_PORT);
        ensurePortsFree(PortConfig.HTTPS_PORT);
        ensurePortsFree(PortConfig.PORTAL_PORT);
    }

    /**
     * Throws on the first busy port; later ports are not checked.
     */
    private static void ensurePortsFree(int... ports) {
        for (int port : ports) {
            try {
                if (OsUtils.isPortInUse(port)) {
                    throw new AdoptException("port " + port + " is already in use.");
                }
            } catch (IOException e) {  // NOSONAR convert to AdoptException with contextual message
                logger.error("checkPort error: {} port is already in use" ,port);
                throw new AdoptException(e.getMessage());
            }
        }
    }
}
