/*
 * Base for event listeners that cast each incoming event to DeviceEvent and run it through a
 * filter step and then a handle step, either on the calling thread or on an optional executor.
 * Subclasses supply doProcess and may narrow shouldProcess. The executor can be given at
 * construction or set later through setPool.
 */
package com.jaltatia.omada.device.handler;

import com.jaltatia.omada.device.event.AbstractEvent;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventListener;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEventHandler implements EventListener  {

    protected ExecutorService executor;

    private static final Logger LOG = LoggerFactory.getLogger(AbstractEventHandler.class);

    public AbstractEventHandler() {
    }

    public AbstractEventHandler(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Processes the event synchronously if no thread pool is set,
     * otherwise asynchronously on the thread pool.
     */

    @Override
    public void onEvent(AbstractEvent event)  {
        // The cast runs before the executor is checked, so a non-DeviceEvent fails on the caller's
        // thread with ClassCastException.
        DeviceEvent e = (DeviceEvent) event;
        // The executor field is read per event, so a pool set later applies only to events that
        // arrive afterwards.
        if (executor == null) {
            process(e);
        } else {
            executor.execute(() -> process(e));
       }
    }

    public void process(DeviceEvent e) {
        try {
            if (shouldProcess(e)) {
                doProcess(e);
            }
        } catch (InterruptedException ex) {
            LOG.warn("InterruptedException: " + this.getClass(), ex);
            // Restoring the interrupt flag lets the caller or pool thread still see the
            // interruption after this method returns.
            Thread.currentThread().interrupt();
        } catch (Exception ex) {
            // Other exceptions are logged and swallowed so one failing event does not reach the
            // caller or end the pool task.
            LOG.error(ex.toString(), ex);
        }
    }

    protected boolean shouldProcess(DeviceEvent e) {
        return true;
    }

    protected abstract void doProcess(DeviceEvent e) throws InterruptedException;

    public void setPool(ExecutorService pool) {
        executor = pool;
    }
}
