package com.jaltatia.omada.device.monitor.mesh.task;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs doFailoverTask 60 seconds after schedule() and then every 60 seconds. The delay, period and
 * unit fields are read when schedule() is called.
 */
@KeepClassNameAndSetter
public class MeshTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(MeshTask.class);
    private long initialDelay = 60;
    private long period = 60;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    private MeshSetMtrService meshSetMtrService;

    public void schedule() {
        ThreadPools.scheduleAtFixedRate(this, initialDelay, period, timeUnit);
    }

    @Override
    protected boolean processCycle() {
        logger.debug("Start mesh task.");
        meshSetMtrService.doFailoverTask();
        logger.debug("Finish mesh task.");
        // Always reports success, even when doFailoverTask does nothing.
        return true;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }
}
