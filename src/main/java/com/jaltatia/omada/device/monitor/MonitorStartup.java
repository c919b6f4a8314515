/*
 * Starts the device monitor's services in a fixed order: the manage message service, the device
 * inform handlers, mesh, topology, the system time check and device time sync tasks, the client
 * monitor, the event listeners, the log handlers, and finally the STOMP task. Each step except the
 * listener registration fetches a bean from SpringContextHolder and calls its start or register
 * method, so the holder must already hold these beans when startServices is called. The class
 * keeps no state of its own.
 */
package com.jaltatia.omada.device.monitor;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.base.EventListenerRegistry;
import com.jaltatia.omada.device.monitor.client.ClientMtrInit;
import com.jaltatia.omada.device.monitor.device.DeviceInit;
import com.jaltatia.omada.device.monitor.log.LogInit;
import com.jaltatia.omada.device.monitor.manage.message.ManageMessageServiceInit;
import com.jaltatia.omada.device.monitor.mesh.MeshInit;
import com.jaltatia.omada.device.monitor.time.task.DeviceTimeSyncTask;
import com.jaltatia.omada.device.monitor.time.task.SystemTimeCheckTask;
import com.jaltatia.omada.device.monitor.topology.TopologyInit;
import com.jaltatia.omada.device.monitor.wo.DeviceStompInit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorStartup {

  private static final Logger log = LoggerFactory.getLogger(MonitorStartup.class);

  /**
   * Beans fetched by name are cast and used directly. The two time tasks and LogInit are fetched
   * by class and checked for null first, so a missing one is skipped rather than stopping startup.
   */
  public static void startServices() {
    ((ManageMessageServiceInit) SpringContextHolder.getBean("manageMessageServiceInit")).start();
    ((DeviceInit) SpringContextHolder.getBean("deviceInit")).registerInformHandlers();
    ((MeshInit) SpringContextHolder.getBean("meshInit")).start();
    ((TopologyInit) SpringContextHolder.getBean("topologyInit")).start();
    final SystemTimeCheckTask systemTimeCheckTask = (SystemTimeCheckTask) SpringContextHolder.getBean(SystemTimeCheckTask.class);
    if (null != systemTimeCheckTask) {
      systemTimeCheckTask.start();
    }
    final DeviceTimeSyncTask deviceTimeSyncTask = (DeviceTimeSyncTask) SpringContextHolder.getBean(DeviceTimeSyncTask.class);
    if (null != deviceTimeSyncTask) {
      deviceTimeSyncTask.start();
    }
    ((ClientMtrInit) SpringContextHolder.getBean("clientMtrInit")).start();
    // Static registration that uses no bean. It runs after the client monitor has started and
    // before the log handlers are registered.
    EventListenerRegistry.registerListeners();
    LogInit logInit = (LogInit) SpringContextHolder.getBean(LogInit.class);
    // A missing LogInit only logs a warning, and the STOMP task below still starts.
    if (logInit == null) {
      log.warn("Failed to start log handlers.");
    } else {
      logInit.registerHandlers();
    }
    ((DeviceStompInit) SpringContextHolder.getBean("deviceStompInit")).startStompTask();
  }

}
