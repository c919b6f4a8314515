/*
 * Fetches the DeviceStompTask bean through SpringContextHolder and starts it, logging an error
 * instead of starting when the lookup returns null.
 */
package com.jaltatia.omada.device.monitor.wo;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.wo.task.DeviceStompTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DeviceStompInit {
    private static final Logger logger = LoggerFactory.getLogger(DeviceStompInit.class);

    public void startStompTask() {
        DeviceStompTask deviceStompTask = (DeviceStompTask) SpringContextHolder.getBean(DeviceStompTask.class);
        // A null bean is not raised to the caller; the only trace of it is this error log.
        if (deviceStompTask == null) {
            logger.error("Failed to start deviceStompTask");
        } else {
            deviceStompTask.start();
        }
    }

}
