package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.device.event.EventDispatcher;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.net.DeviceServerBootstrap;
import com.jaltatia.omada.device.net.init.NetworkInitializer;
import com.jaltatia.omada.device.net.exception.AdoptException;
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
  public static void start() throws AdoptException {
    // Ports are checked before the network layer is initialised, so a busy port aborts start-up
    // before any server is opened. Every failure reaches the caller as an AdoptException.
    try {

      checkDefaultPorts();

      initNetworkFramework();

      // start netty servers
      startNetty();

    } catch (Exception e) {
      throw new AdoptException(e);
    }
  }

  private static void startNetty() throws AdoptException {
    try {
      // Listener types are registered after the base servers start but before the discovery,
      // manage and adopt servers are started.
      DeviceServerBootstrap.init();

      // register listener for different message type
      registerMessageTypes();

      // start discovery server
      DeviceServerBootstrap.startDiscoveryServer();

      // start manage server
      DeviceServerBootstrap.startManageServer();

      // start adopt server
      DeviceServerBootstrap.startAdoptServer();
      // start net service
      DeviceServerBootstrap.startSyncService();
    } catch (Exception e) {
      // Failures here are logged and passed to the caller, so start() fails when a server does
      // not start.
      logger.debug("Failed to start netty server", e);
      throw new AdoptException(e);
    }
  }

  /**
   * Maps each device event type to its handler class. NET_INFO goes to SettingReplyHandler and
   * NET_SETTING_REPLY goes to ConfigResponseHandler.
   */
  private static void registerMessageTypes() {
    EventDispatcher
        .register(EventType.NET_DISCOVERY, DiscoveryHandler.class);
    EventDispatcher
        .register(EventType.NET_TIMEOUT, TimeoutEventHandler.class);
    EventDispatcher
        .register(EventType.NET_ADOPT_FAIL, AdoptFailHandler.class);
    EventDispatcher
        .register(EventType.NET_ADOPT_SUCCESS, AdoptSuccessHandler.class);
    EventDispatcher
        .register(EventType.NET_INFO, SettingReplyHandler.class);
    EventDispatcher
        .register(EventType.NET_SETTING_REPLY, ConfigResponseHandler.class);
  }

  private static void initNetworkFramework() {
    NetworkInitializer.initialize();
  }

  private static void checkDefaultPorts() {
    ensurePortsFree(PortConstants.THIRD_PORT,
        PortConstants.FOURTH_PORT, PortConstants.FIFTH_PORT);
  }

  /**
   * Checks the ports in the given order and stops at the first one in use. An IOException from the
   * check also aborts start-up.
   */
  private static void ensurePortsFree(int... ports) {
    for (int port : ports) {
      try {
        if (SystemUtil.isPortInUse(port)) {
          throw new AdoptException("port " + port + " is already in use.");
        }
      } catch (IOException ex) {
        logger.error("checkPort error: {} port is already in use", port);
        throw new AdoptException(ex.getMessage());
      }
    }
  }
}
