package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.common.omadac.constant.PortConstants;
import com.jaltatia.omada.common.util.NetworkUtils;
import com.jaltatia.omada.device.event.DeviceEventType;
import com.jaltatia.omada.device.event.EventManager;
import com.jaltatia.omada.device.net.DeviceServers;
import com.jaltatia.omada.device.net.config.NetworkInitializer;
import com.jaltatia.omada.device.net.exception.DeviceNetException;
import com.jaltatia.omada.discovery.event.handler.AdoptFailHandler;
import com.jaltatia.omada.discovery.event.handler.AdoptSuccessHandler;
import com.jaltatia.omada.discovery.event.handler.ConfigResponseHandler;
import com.jaltatia.omada.discovery.event.handler.DiscoveryHandler;
import com.jaltatia.omada.discovery.event.handler.SettingReplyHandler;
import com.jaltatia.omada.discovery.event.handler.TimeoutEventHandler;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start netty server.
 */
public class EventServerBootstrap {

  private static final Logger logger = LoggerFactory.getLogger(EventServerBootstrap.class);

  private EventServerBootstrap() {
  }

  /**
   * start event server and register listener types.
   */
  public static void start() throws DeviceNetException {
    // Ports are checked before the network layer is initialised, so a busy port aborts start-up
    // before any server is opened. Every failure reaches the caller as a DeviceNetException.
    try {

      checkDefaultPorts();

      initNetworkFramework();

      // start netty servers
      startNetty();

    } catch (Exception e) {
      throw new DeviceNetException(e);
    }
  }

  private static void startNetty() throws DeviceNetException {
    try {
      // Listener types are registered after the base servers start but before the discovery,
      // manage and adopt servers are started.
      DeviceServers.startServers();

      // register listener for different message type
      registerMessageTypes();

      // start discovery server
      DeviceServers.startDiscoveryServer();

      // start manage server
      DeviceServers.startManageServer();

      // start adopt server
      DeviceServers.startAdoptServer();
      // start net service
      DeviceServers.startNetService();
    } catch (Exception e) {
      // Failures here are only logged at debug level, so start() returns normally even when a
      // server does not start.
      logger.debug("Failed to start netty server", e);
    }
  }

  /**
   * Maps each device event type to its handler class. NET_INFO goes to SettingReplyHandler and
   * NET_SETTING_REPLY goes to ConfigResponseHandler.
   */
  private static void registerMessageTypes() {
    EventManager
        .registerListenerType(DeviceEventType.NET_DISCOVERY, DiscoveryHandler.class);
    EventManager
        .registerListenerType(DeviceEventType.NET_TIMEOUT, TimeoutEventHandler.class);
    EventManager
        .registerListenerType(DeviceEventType.NET_ADOPT_FAIL, AdoptFailHandler.class);
    EventManager
        .registerListenerType(DeviceEventType.NET_ADOPT_SUCCESS, AdoptSuccessHandler.class);
    EventManager
        .registerListenerType(DeviceEventType.NET_INFO, SettingReplyHandler.class);
    EventManager
        .registerListenerType(DeviceEventType.NET_SETTING_REPLY, ConfigResponseHandler.class);
  }

  private static void initNetworkFramework() {
    NetworkInitializer.init();
  }

  private static void checkDefaultPorts() {
    ensurePortsFree(PortConstants.DISCOVERY_PORT,
        PortConstants.MANAGE_PORT, PortConstants.ADOPT_PORT);
  }

  /**
   * Checks the ports in the given order and stops at the first one in use. An IOException from the
   * check also aborts start-up.
   */
  private static void ensurePortsFree(int... ports) {
    for (int port : ports) {
      try {
        if (NetworkUtils.isPortInUse(port)) {
          throw new DeviceNetException("port " + port + " is already in use.");
        }
      } catch (IOException ex) {
        logger.error("checkPort error: {} port is already in use", port);
        throw new DeviceNetException(ex.getMessage());
      }
    }
  }
}
