/*
 * Starts the device-facing network servers and maps event types to their handlers. init registers
 * each monitor event type with EventDispatcher. The discovery, adopt and manage servers each run
 * on their own named thread, which keeps recreating and restarting the server until that thread is
 * interrupted. The upgrade server is a single TcpServer instance started on demand and marked
 * started after its first successful start, guarded by a lock and a volatile flag.
 * startSyncService only starts DeviceTimeoutScheduler.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.EventDispatcher;
import com.jaltatia.omada.device.net.context.DeviceTimeoutScheduler;
import com.jaltatia.omada.device.net.dispatch.UpgradeDestroyEventListener;
import com.jaltatia.omada.device.net.dispatch.UpgradeServerStartEventListener;
import com.jaltatia.omada.device.net.listener.AdoptMonitorHandler;
import com.jaltatia.omada.device.net.listener.ConfigHandler;
import com.jaltatia.omada.device.net.listener.DisconnectHandler;
import com.jaltatia.omada.device.net.listener.ForgetHandler;
import com.jaltatia.omada.device.net.listener.GetHandler;
import com.jaltatia.omada.device.net.listener.InitialSettingSyncHandler;
import com.jaltatia.omada.device.net.listener.NotifyReplyHandler;
import com.jaltatia.omada.device.net.listener.PortalAuthHandler;
import com.jaltatia.omada.device.net.listener.RebuildReplyHandler;
import com.jaltatia.omada.device.net.listener.RemoveContextHandler;
import com.jaltatia.omada.device.net.listener.RemoveDeviceHandler;
import com.jaltatia.omada.device.net.monitor.UpgradeCmdHandler;
import com.jaltatia.omada.device.net.monitor.UpgradeFileHandler;
import com.jaltatia.omada.device.net.server.DeviceServer;
import com.jaltatia.omada.device.net.server.ServerFactory;
import com.jaltatia.omada.device.net.server.tcp.TcpServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceServerBootstrap {

    private static final Logger logger = LoggerFactory.getLogger(DeviceServerBootstrap.class);

    private DeviceServerBootstrap() {
    }

    /**
     * Set only after upgradeServer.start() returns normally, so a start that threw leaves it false
     * and a later call tries again.
     */
    private static volatile boolean upgradeServerStarted = false;

    /**
     * Serialises startUpgradeServer so that two callers cannot both see the flag as false and both
     * start the same TcpServer.
     */
    private static Object lock = new Object();

    /**
     * One server object for the whole process; the flag keeps a later call from starting it again
     * once it has started.
     */
    private static final TcpServer upgradeServer =
            new TcpServer(PortConstants.SIXTH_PORT);

    /**
     * Only registers event handlers. None of the servers starts here; each start method has to be
     * called separately.
     */
    public static void init() {
        registerHandlers();
    }

    public static void startDiscoveryServer() {
        // Each pass builds a new discovery server and starts it. When start returns or throws, the
        // server is stopped and the loop begins again, so the server is recreated after any
        // failure. Only an interrupt ends the loop: the InterruptedException catch sets the
        // interrupt flag again, and the while condition checks that flag.
        Thread discoveryServer = ThreadPools.newThread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                logger.info("Start device discovery server");
                DeviceServer server = null;
                try {
                    server = ServerFactory.createDiscoveryServer(PortConstants.THIRD_PORT);
                    server.start();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    logger.warn("InterruptedException, stop discovery server");
                } catch (Exception e) {
                    // Any other exception is only logged; the loop then stops the server and
                    // retries at once, with no delay between attempts.
                    logger.error(e.toString(), e);
                }

                // The server is still null when creation itself threw, so there is nothing to
                // stop.
                if (server != null) {
                    server.stop();
                }
                logger.error("Device discovery server was shutdown");
            }
        }, "device-discovery-server");

        discoveryServer.start();
    }

    public static void startAdoptServer() {
        // Same restart loop as the discovery server, on the adopt port.
        Thread adoptThread = ThreadPools.newThread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                logger.info("Start device adopt server");
                DeviceServer server = null;
                try {
                    server = ServerFactory.createAdoptServer(PortConstants.FIFTH_PORT);
                    server.start();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.warn("InterruptedException, stop adopt server");
                } catch (Exception ex) {
                    logger.error(ex.toString(), ex);
                }
                if (server != null) {
                    server.stop();
                }
                logger.error("Device adopt server was shutdown");
            }

        }, "device-adopt-server");
        adoptThread.start();
    }


    public static void startManageServer() {
        // Same restart loop, for the manage server.
        Thread manageThread = ThreadPools.newThread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                logger.info("Start device manage server");
                DeviceServer server = null;
                try {
                    server = ServerFactory.createManageServer(PortConstants.FOURTH_PORT);
                    server.start();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.warn("InterruptedException, stop manage server");
                } catch (Exception ex) {
                    logger.error(ex.toString(), ex);
                }
                if (server != null) {
                    server.stop();
                }
                logger.error("device manage server was shutdown");
            }

        }, "device-manage-server");
        manageThread.start();
    }

    public static void startUpgradeServer() {
           logger.debug("try to start upgrade server.");
        synchronized (lock) {
            if (upgradeServerStarted) {
           logger.debug("upgrade server already start");
                return;
            }
            try {
                upgradeServer.start();
                upgradeServerStarted = true;
           logger.info("upgrade server start successfully");
            } catch (InterruptedException e) {
                // Setting the interrupt flag again keeps the interruption visible to the calling
                // thread; upgradeServerStarted stays false.
                Thread.currentThread().interrupt();
                logger.warn("InterruptedException, stop upgrade server");
            } catch (Exception ex) {
           logger.warn("upgrade service exception", ex);
            }
        }
    }

    public static void startSyncService() {
        DeviceTimeoutScheduler.start();
    }

    /**
     * Maps each event type to a handler class; the dispatcher is given classes here, not
     * instances.
     */
    private static void registerHandlers() {
        EventDispatcher.register(EventType.MONITOR_ADOPT, AdoptMonitorHandler.class);
        EventDispatcher.register(EventType.MONITOR_FORGET, ForgetHandler.class);
        EventDispatcher.register(EventType.MONITOR_SETTING, ConfigHandler.class);
        EventDispatcher.register(EventType.MONITOR_GET, GetHandler.class);
        EventDispatcher.register(EventType.MONITOR_INITIAL_SETTING_SYNC, InitialSettingSyncHandler.class);
        EventDispatcher.register(EventType.MONITOR_REBOOT_TIMEOUT, RemoveContextHandler.class);
        EventDispatcher.register(EventType.MONITOR_PORTAL_AUTH, PortalAuthHandler.class);
        EventDispatcher.register(EventType.MONITOR_CLEAR_DEVICE, RemoveDeviceHandler.class);
        EventDispatcher.register(EventType.MONITOR_NOTIFY_REPLY, NotifyReplyHandler.class);
        EventDispatcher.register(EventType.MONITOR_REBUILD_REPLY, RebuildReplyHandler.class);
        EventDispatcher.register(EventType.MONITOR_UPGRADE_SERVER, UpgradeServerStartEventListener.class);
        EventDispatcher.register(EventType.MONITOR_UPGRADE_CMD, UpgradeCmdHandler.class);
        EventDispatcher.register(EventType.MONITOR_UPGRADE_FILE, UpgradeFileHandler.class);
        EventDispatcher.register(EventType.MONITOR_UPGRADE_DESTROY, UpgradeDestroyEventListener.class);

        // 集群才启动
        if (OmadacType.isCloudBase()) {
            // This disconnect handler is the only one registered as an instance, through
            // registerListener, and only when OmadacType.isCloudBase() returns true.
            EventDispatcher.registerListener(EventType.MONITOR_DISCONNECT, new DisconnectHandler());
        }
    }

}
