/*
 * Runs the client monitor service's cleanup of timed-out clients on a repeating schedule. The
 * setters fill in the service and the timing. schedule() then hands this task to the shared pool
 * with a fixed delay between runs, and processCycle() holds the work done in each cycle. The
 * timing fields must be set before schedule() is called, because their values are passed at that
 * call and later setter calls do not change a schedule already made.
 */
package com.jaltatia.omada.device.monitor.client.task;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;

import java.util.concurrent.TimeUnit;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Setter
@KeepClassNameAndSetter
public class ClientTimeoutTask extends ScheduledTask {

    private ClientMtrService clientMtrService;

    private long initDelay;

    private long delay;

    private TimeUnit timeUnit;

    /**
     * schedule task
     */
    public void schedule() {
        ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
    }

    /**
     * Clears timeout clients through the client monitor service.
     */
    @Override
    protected boolean processCycle() {
        log.debug("Starting clear timeout clients.");
        clientMtrService.clearTimeoutClients();
        log.debug("Finished clear timeout clients.");
        // Always reports success, even when clearTimeoutClients() ran without removing anything.
        return true;
    }
}
