/*
 * Sets up the device networking side: init maps device event types to handler classes on
 * DeviceEventBus, and separate start methods bring up each server. The discovery, adopt and manage
 * servers each get a named thread that creates a server on a fixed PortConfig port, starts it,
 * shuts it down once start returns or throws, and loops to build a new one until the thread is
 * interrupted. The upgrade server is one shared instance, guarded by lock and started, so it is
 * started successfully at most once. startDeviceNet hands off to DeviceNetStarter.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.util.thread.ServerThreads;
import com.jaltatia.omada.common.omadac.a.PortConfig;
import com.jaltatia.omada.device.event.DeviceEventBus;
import com.jaltatia.omada.device.event.DeviceEventType;
import com.jaltatia.omada.device.net.timeout.DeviceNetStarter;
import com.jaltatia.omada.device.net.dispatch.AdoptHandler;
import com.jaltatia.omada.device.net.dispatch.ClearDeviceHandler;
import com.jaltatia.omada.device.net.dispatch.ForgetEventListener;
import com.jaltatia.omada.device.net.dispatch.GetEventListener;
import com.jaltatia.omada.device.net.dispatch.InitialSettingSyncEventListener;
import com.jaltatia.omada.device.net.dispatch.NotifyReplyEventListener;
import com.jaltatia.omada.device.net.dispatch.PortalAuthEventListener;
import com.jaltatia.omada.device.net.dispatch.RebootTimeoutHandler;
import com.jaltatia.omada.device.net.dispatch.RebuildReplyEventListener;
import com.jaltatia.omada.device.net.dispatch.SettingEventListener;
import com.jaltatia.omada.device.net.dispatch.UpgradeCmdEventListener;
import com.jaltatia.omada.device.net.dispatch.UpgradeDestroyEventListener;
import com.jaltatia.omada.device.net.dispatch.UpgradeFileEventListener;
import com.jaltatia.omada.device.net.dispatch.UpgradeServerStartEventListener;
import com.jaltatia.omada.device.net.server.DeviceServer;
import com.jaltatia.omada.device.net.server.DeviceServerFactory;
import com.jaltatia.omada.device.net.server.upgrade.UpgradeServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 
 * 设备服务启动类
 * 
 * 
 */
public class DeviceServerBootstrap {

	// 系统日志
	private static final Logger logger = LoggerFactory.getLogger(DeviceServerBootstrap.class);
	/**
	 * Set to true only after upgradeServer.start() returns without throwing, and read and written
	 * only under lock. A failed start leaves it false, so the next call tries again.
	 */
	private static volatile boolean started = false;
	private static Object lock = new Object();
	/**
	 * Built once when the class loads, on MANAGE_PORT. Every call to startUpgradeServer starts
	 * this same object.
	 */
	private static final UpgradeServer upgradeServer = new UpgradeServer(PortConfig.MANAGE_PORT);
	
	/**
	 * 注册监听器
	 * 
	 */
	public static void init() {		
		// Only registers listeners. No server is started here; each server needs its own start
		// call.
		registerMonitorHandlers();
	}
	
	
	/**
	 * 启动设备预发现服务
	 * 
	 */
	public static void startDiscoveryServer() {
		// Each pass of the loop builds a fresh server, so a server that failed is never reused.
		ServerThreads.newThread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				logger.info("Start device discovery server");
			    DeviceServer discoveryServer = null;
				try {
					discoveryServer = DeviceServerFactory.createDiscoveryServer(PortConfig.HTTP_PORT);
					discoveryServer.start();
				}catch(InterruptedException ie1) {
					// Catching the exception does not keep the thread interrupted, so the flag is
					// set again here. That makes the while condition false and ends the loop
					// instead of rebuilding the server.
					Thread.currentThread().interrupt();
					logger.warn("InterruptedException, stop discovery server");	
				}catch(Exception e1) {
					logger.error(e1.toString(), e1);
				}				
				// Runs after a normal return as well as after any exception, so the old server is
				// released before the next pass creates another. It is null when the factory call
				// itself threw.
				if (discoveryServer != null) discoveryServer.shutdown();
				// Logged on every pass, even when start returned normally, just before the loop
				// restarts.
				logger.error("Device discovery server was shutdown");
			}
		}, "device-discovery-server").start();
	}
	

    /**
	 * 启动设备入网服务
	 * 
	 */
	public static void startAdoptServer() {
		// Same restart loop as the discovery server, here for the adopt server on PORTAL_PORT.
		ServerThreads.newThread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				logger.info("Start device adopt server");
			    DeviceServer proxyServer = null;
				try {
					proxyServer = DeviceServerFactory.createAdoptServer(PortConfig.PORTAL_PORT);
					proxyServer.start();
				}catch(InterruptedException ie1) {
					Thread.currentThread().interrupt();
					logger.warn("InterruptedException, stop adopt server");	
				}catch(Exception e1) {
					logger.error(e1.toString(), e1);
				}				
				if (proxyServer != null) proxyServer.shutdown();
				logger.error("Device adopt server was shutdown");
			}
		}, "device-adopt-server").start();
	}
	
	/**
	 * 启动设备管理服务
	 * 
	 */
	public static void startManageServer() {
		// Same restart loop again, for the manage server on HTTPS_PORT.
		ServerThreads.newThread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				logger.info("Start device manage server");
			    DeviceServer manageServer = null;
				try {
					manageServer = DeviceServerFactory.createManageServer(PortConfig.HTTPS_PORT);
					manageServer.start();
				}catch(InterruptedException ie1) {
					Thread.currentThread().interrupt();
					logger.warn("InterruptedException, stop manage server");	
				}catch(Exception e1) {
					logger.error(e1.toString(), e1);
				}				
				if (manageServer != null) manageServer.shutdown();
				logger.error("device manage server was shutdown");
			}
		}, "device-manage-server").start();
	}
	
	/**
	 * 启动升级服务
	 * 
	 */
	public static void startUpgradeServer() {
		// Two callers arriving at once cannot both reach upgradeServer.start(). The second one
		// waits and then sees started.
		synchronized (lock) {
			if(started) return;
			try {
				upgradeServer.start();
				started = true;
			}catch(InterruptedException ie) {
				// Sets the interrupt flag again for the caller. started stays false.
				Thread.currentThread().interrupt();
				logger.warn("InterruptedException, stop upgrade server");	
			}catch(Exception e) {
				logger.warn("upgrade service exception", e);
			}
		}

	}

	
	/**
	 * 启动智能设备模块
	 */
	public static void startDeviceNet() {
		DeviceNetStarter.start();
	}
	
	/**
	 * 为对应的监听类型的事件注册对应的监听器
	 */
	private static void registerMonitorHandlers() {

		// Classes are passed, not instances. Each of the fourteen event types below is given
		// exactly one handler class.
		DeviceEventBus.register(DeviceEventType.MONITOR_ADOPT, AdoptHandler.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_FORGET, ForgetEventListener.class);
		
		DeviceEventBus.register(DeviceEventType.MONITOR_SETTING, SettingEventListener.class);
		
		DeviceEventBus.register(DeviceEventType.MONITOR_GET, GetEventListener.class);
		
		DeviceEventBus.register(DeviceEventType.MONITOR_INITIAL_SETTING_SYNC, InitialSettingSyncEventListener.class);
		
		DeviceEventBus.register(DeviceEventType.MONITOR_REBOOT_TIMEOUT, RebootTimeoutHandler.class);
		
		DeviceEventBus.register(DeviceEventType.MONITOR_PORTAL_AUTH, PortalAuthEventListener.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_CLEAR_DEVICE, ClearDeviceHandler.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_NOTIFY_REPLY, NotifyReplyEventListener.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_REBUILD_REPLY, RebuildReplyEventListener.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_UPGRADE_SERVER, UpgradeServerStartEventListener.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_UPGRADE_CMD, UpgradeCmdEventListener.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_UPGRADE_FILE, UpgradeFileEventListener.class);

		DeviceEventBus.register(DeviceEventType.MONITOR_UPGRADE_DESTROY, UpgradeDestroyEventListener.class);
	}


}
