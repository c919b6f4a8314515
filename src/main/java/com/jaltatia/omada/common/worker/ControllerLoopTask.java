/*
 * Runs a subclass's processOnce repeatedly on a worker thread. While isControllerNotOk is true,
 * each pass sleeps sleepInterval ms instead. The loop stops when processOnce returns true, when
 * the thread is interrupted, or on any exception.
 */
package com.jaltatia.omada.common.worker;

import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.RuntimeFlags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ControllerLoopTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(ControllerLoopTask.class);
    protected int sleepInterval = 10000;
    protected static final int TIMEOUT_MS = 30000;

    @Override
    public void run() {
        // An InterruptedException is logged, restores the interrupt flag and returns before the
        // exit warning. Other exceptions are logged and then reach the exit warning, so a failing
        // pass ends the task instead of retrying.
        try {
            while (true) {
                if (isControllerNotOk()) {
                    log.debug("Controller is not ok, {} wait", getClass());
                    waitInterval();
                } else if (processOnce()) {
                    return;
                }
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        } catch (InterruptedException ex) {
            log.warn("Failed to run {}: {}", getClass(), ex.getMessage(), ex);
            Thread.currentThread().interrupt();
            return;
        } catch (Exception ex) {
            log.error("Failed to run {}: {}", getClass(), ex.getMessage(), ex);
        }
        log.warn(getClass() + " exit because Interrupted");
    }

    /**
     * run once,
     *
     * @return true, stop the task,  otherwise continue
     */
    protected abstract boolean processOnce() throws InterruptedException;

    protected void waitInterval() throws InterruptedException {
        Thread.sleep(sleepInterval);
    }

    /**
     * Not ok while runtime flags show the controller as uninitialized or not running, or while a
     * restore or site import is in progress.
     */
    protected boolean isControllerNotOk() {
        return !RuntimeFlags.getInitialized()
                || ControllerStatus.getRestoring() || ControllerStatus.isImportingSite()
                || !RuntimeFlags.getRunning();
    }
}
