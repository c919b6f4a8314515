/*
 * Keeps the device publisher's stomp switch in step with the stored UI interface websocket
 * setting. start schedules this task at a fixed rate, 5 seconds after start and then every 5
 * seconds by default; each cycle re-reads the setting and pushes the result through the static
 * DeviceWoStompPublisher.setStompEnabled.
 */
package com.jaltatia.omada.device.monitor.wo.task;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class DeviceStompTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(DeviceStompTask.class);

    private long initialDelay = 5L;
    private long period = 5L;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    @Autowired
    UIInterfaceRepository uiInterfaceRepository;

    /**
     * Call only after injection has filled uiInterfaceRepository, since every cycle reads it.
     */
    public void start() {
        ThreadPools.scheduleAtFixedRate(this, this.initialDelay, this.period, this.timeUnit);
    }

    @Override
    protected boolean processCycle() {
        DeviceWoStompPublisher.setStompEnabled(isWebsocketEnabled());
        return true;
    }

    // Websocket is treated as disabled when no UI interface setting is stored
    private boolean isWebsocketEnabled() {
        UIInterfaceDO uiInterfaceDO = uiInterfaceRepository.findById("uiInterface").orElse(null);
        if (uiInterfaceDO == null) {
            return false;
        }
        // Boolean.TRUE.equals turns a null flag into false rather than failing on unboxing.
        return Boolean.TRUE.equals(uiInterfaceDO.getWebsocketEnable());
    }
}
