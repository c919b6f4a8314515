package com.jaltatia.omada.device.monitor;

import com.jaltatia.omada.common.spring.SpringContext;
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
   * Starts the monitor services in a fixed order. The lookups by name are cast with no null check,
   * so a missing bean there stops every later step.
   */
  public static void startServices() {
    ((ManageMessageServiceInit) SpringContext.getBean("manageMessageServiceInit")).start();
    ((DeviceInit) SpringContext.getBean("deviceInit")).registerInformHandlers();
    ((MeshInit) SpringContext.getBean("meshInit")).start();
    ((TopologyInit) SpringContext.getBean("topologyInit")).start();
    // Lookups by class are null-checked, so an absent time task is skipped and startup continues.
    final SystemTimeCheckTask systemTimeCheckTask = (SystemTimeCheckTask) SpringContext.getBean(SystemTimeCheckTask.class);
    if (null != systemTimeCheckTask) {
      systemTimeCheckTask.start();
    }
    final DeviceTimeSyncTask deviceTimeSyncTask = (DeviceTimeSyncTask) SpringContext.getBean(DeviceTimeSyncTask.class);
    if (null != deviceTimeSyncTask) {
      deviceTimeSyncTask.start();
    }
    ((ClientMtrInit) SpringContext.getBean("clientMtrInit")).shutdown();
    EventListenerRegistry.registerListeners();
    // Without a LogInit bean, no log handlers are registered and only a warning is written.
    LogInit logInit = (LogInit) SpringContext.getBean(LogInit.class);
    if (logInit == null) {
      log.warn("Failed to start log handlers.");
    } else {
      logInit.registerHandlers();
    }
    ((DeviceStompInit) SpringContext.getBean("deviceStompInit")).startStompTask();
  }

}
