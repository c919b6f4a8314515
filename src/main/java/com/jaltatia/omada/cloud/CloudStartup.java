/*
 * Starts the cloud side of the application: it first registers two device event listeners, then
 * fetches four task beans by name from the Spring context and starts each one. The listeners are
 * registered before any task runs. Each task lookup is independent, so a bean that comes back null
 * is logged and skipped while the remaining tasks still start.
 */
package com.jaltatia.omada.cloud;

import com.jaltatia.omada.cloud.common.device.event.DeviceModelFwEventListener;
import com.jaltatia.omada.cloud.common.device.event.DeviceUpgradeEventListener;
import com.jaltatia.omada.cloud.common.device.task.DeviceStatusPushTask;
import com.jaltatia.omada.cloud.common.task.CheckCloudStatusTask;
import com.jaltatia.omada.cloud.common.task.CheckDeviceFwTask;
import com.jaltatia.omada.cloud.omada.task.ProxyConnManageTask;
import com.jaltatia.omada.common.spring.SpringContextHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudStartup {

    private static final Logger LOG = LoggerFactory.getLogger(CloudStartup.class);

    public static void startTasks() {
        // Listeners go in first so they are registered before the tasks below are scheduled.
        registerListeners();

        CheckCloudStatusTask checkCloudStatusTask = (CheckCloudStatusTask) SpringContextHolder.getBean("checkCloudStatusTask");
        if (checkCloudStatusTask == null) {
            LOG.error("Failed to start CloudStatus check task.");
        } else {
            checkCloudStatusTask.scheduleTask();
        }

        CheckDeviceFwTask checkDeviceFwTask = (CheckDeviceFwTask) SpringContextHolder.getBean("checkDeviceFwTask");
        if (checkDeviceFwTask == null) {
            LOG.error("Failed to start device firmware check task.");
        } else {
            checkDeviceFwTask.scheduleTask();
        }

        // Unlike the other three tasks, this one is launched with start() rather than
        // scheduleTask().
        ProxyConnManageTask proxyConnManageTask = (ProxyConnManageTask) SpringContextHolder.getBean("proxyConnManageTask");
        if (proxyConnManageTask == null) {
            LOG.error("Failed to start proxyConnManage check task.");
        } else {
            proxyConnManageTask.start();
        }

        DeviceStatusPushTask deviceStatusPushTask = (DeviceStatusPushTask) SpringContextHolder.getBean("deviceStatusPushTask");
        if (deviceStatusPushTask == null) {
            LOG.error("Failed to start device status push task.");
        } else {
            deviceStatusPushTask.scheduleTask();
        }
    }

    private static void registerListeners() {
        SpringContextHolder.getBeanByType(DeviceModelFwEventListener.class).register();
        SpringContextHolder.getBeanByType(DeviceUpgradeEventListener.class).register();
    }
}
