/*
 * Starts the device-side network services. The discovery, adopt and manage servers each run on
 * their own named thread, which builds a fresh server and restarts it whenever it stops, until the
 * thread is interrupted. The single upgrade server is started under a lock and only until one
 * start succeeds. startServers starts no server; it only registers handler classes for the monitor
 * event types with EventManager. startNetService hands initialization to DeviceNetInit, and
 * nothing here makes these calls depend on one another's order.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.thread.worker.Workers;
import com.jaltatia.omada.device.event.DeviceEventType;
import com.jaltatia.omada.device.event.EventManager;
import com.jaltatia.omada.device.net.context.DeviceNetInit;
import com.jaltatia.omada.device.net.server.adopt.handler.AdoptHandler;
import com.jaltatia.omada.device.net.monitor.ClearDeviceHandler;
import com.jaltatia.omada.device.net.listener.ForgetHandler;
import com.jaltatia.omada.device.net.listener.GetHandler;
import com.jaltatia.omada.device.net.listener.InitialSettingSyncHandler;
import com.jaltatia.omada.device.net.listener.NotifyReplyHandler;
import com.jaltatia.omada.device.net.listener.PortalAuthHandler;
import com.jaltatia.omada.device.net.monitor.RebootTimeoutHandler;
import com.jaltatia.omada.device.net.listener.RebuildReplyHandler;
import com.jaltatia.omada.device.net.monitor.SettingHandler;
import com.jaltatia.omada.device.net.monitor.UpgradeCmdHandler;
import com.jaltatia.omada.device.net.monitor.UpgradeDestroyHandler;
import com.jaltatia.omada.device.net.monitor.UpgradeFileHandler;
import com.jaltatia.omada.device.net.monitor.UpgradeServerHandler;
import com.jaltatia.omada.device.net.server.Server;
import com.jaltatia.omada.device.net.server.ServerFactory;
import com.jaltatia.omada.device.net.server.upgrade.UpgradeServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceServers {

    private static final Logger logger = LoggerFactory.getLogger(DeviceServers.class);

    /**
     * Set only after upgradeServer.start() returns normally, so a failed or interrupted start
     * leaves it false and a later startUpgradeServer call tries again; it is read and written only
     * while upgradeLock is held.
     */
    private static volatile boolean upgradeStarted = false;

    /**
     * Lets only one caller at a time check upgradeStarted and call start() on the shared
     * upgradeServer.
     */
    private static Object upgradeLock = new Object();

    /**
     * Built once at class load, so PortConstants.SIXTH_PORT is read only then; changing it later has
     * no effect on this instance.
     */
    private static final UpgradeServer upgradeServer = new UpgradeServer(PortConstants.SIXTH_PORT);

    /**
     * Despite its name, this opens no port; it only registers the monitor event handlers.
     */
    public static void startServers() {
        registerMonitorHandlers();
    }

    public static void startDiscoveryServer() {
        // discovery server
        Workers.newThread(() -> {
            // Each pass builds a fresh server with the current port from PortConstants. Once start()
            // returns or throws, the server is stopped and the loop builds a new one. Only an
            // interrupt ends the loop, and the catch below restores the flag so this check sees
            // it.
            while (!Thread.currentThread().isInterrupted()) {
                logger.info("Start device discovery server");
                // Stays null if creation throws, so the stop() call after the try runs only for a
                // server that was actually built.
                Server discoveryServer = null;
                try {
                    discoveryServer = ServerFactory.createDiscoveryServer(PortConstants.THIRD_PORT);
                    discoveryServer.start();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.warn("InterruptedException, stop discovery server");
                } catch (Exception e) {
                    // Any other failure is logged and the loop builds a new server right away; no
                    // delay separates the attempts.
                    logger.error(e.toString(), e);
                }
                if (discoveryServer != null) discoveryServer.stop();
                // Logged at error level after every pass, including one where start() returned
                // normally.
                logger.error("Device discovery server was shutdown");
            }
        }, "device-discovery-server").start();
    }

    /**
     * Same restart loop as the discovery server, on PortConstants.FIFTH_PORT.
     */
    public static void startAdoptServer() {
        // adopt server
        Workers.newThread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                logger.info("Start device adopt server");
                Server adoptServer = null;
                try {
                    // The port is read again on each pass, so a changed FIFTH_PORT takes effect
                    // from the next restart.
                    adoptServer = ServerFactory.createAdoptServer(PortConstants.FIFTH_PORT);
                    adoptServer.start();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.warn("InterruptedException, stop adopt server");
                } catch (Exception e) {
                    logger.error(e.toString(), e);
                }
                if (adoptServer != null) adoptServer.stop();
                logger.error("Device adopt server was shutdown");
            }
        }, "device-adopt-server").start();
    }

    /**
     * Same restart loop as the discovery server, on PortConstants.FOURTH_PORT.
     */
    public static void startManageServer() {
        // manage server
        Workers.newThread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                logger.info("Start device manage server");
                Server manageServer = null;
                try {
                    // As in the other loops, FOURTH_PORT is read on each pass rather than once.
                    manageServer = ServerFactory.createManageServer(PortConstants.FOURTH_PORT);
                    manageServer.start();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.warn("InterruptedException, stop manage server");
                } catch (Exception e) {
                    logger.error(e.toString(), e);
                }
                if (manageServer != null) manageServer.stop();
                logger.error("device manage server was shutdown");
            }
        }, "device-manage-server").start();
    }

    /**
     * Unlike the three loops above, this runs on the caller's thread and reuses one server
     * instance for every attempt; once a start has succeeded, later calls return at the check
     * below.
     */
    public static void startUpgradeServer() {
        logger.debug("try to start upgrade server.");
        synchronized (upgradeLock) {
            if (upgradeStarted) {
                logger.debug("upgrade server already start");
                return;
            } else {
                try {
                    // This runs while upgradeLock is held, so concurrent callers wait until
                    // start() returns or throws.
                    upgradeServer.start();
                    upgradeStarted = true;
                    logger.info("upgrade server start successfully");
                } catch (InterruptedException e) {
                    // The interrupt flag is restored for the caller, and upgradeStarted stays
                    // false.
                    Thread.currentThread().interrupt();
                    logger.warn("InterruptedException, stop upgrade server");
                } catch (Exception e) {
                    logger.warn("upgrade service exception", e);
                }
            }
        }
    }

    /**
     * Starts no server itself; all of the work happens in DeviceNetInit.init().
     */
    public static void startNetService() {
        DeviceNetInit.init();
    }

    /**
     * Registers a handler class, not an instance, for each of the fourteen monitor event types;
     * when those classes are instantiated is decided by EventManager.
     */
    private static void registerMonitorHandlers() {
        EventManager.registerListenerType(DeviceEventType.MONITOR_ADOPT, AdoptHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_FORGET, ForgetHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_SETTING, SettingHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_GET, GetHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_INITIAL_SETTING_SYNC, InitialSettingSyncHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_REBOOT_TIMEOUT, RebootTimeoutHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_PORTAL_AUTH, PortalAuthHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_CLEAR_DEVICE, ClearDeviceHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_NOTIFY_REPLY, NotifyReplyHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_REBUILD_REPLY, RebuildReplyHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_UPGRADE_SERVER, UpgradeServerHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_UPGRADE_CMD, UpgradeCmdHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_UPGRADE_FILE, UpgradeFileHandler.class);

        EventManager.registerListenerType(DeviceEventType.MONITOR_UPGRADE_DESTROY, UpgradeDestroyHandler.class);
    }

}
