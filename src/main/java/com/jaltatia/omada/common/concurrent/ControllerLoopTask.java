package com.jaltatia.omada.common.concurrent;

import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.RuntimeFlags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for tasks that repeat a processing cycle until it succeeds or the
 * thread is interrupted, waiting while the controller is unavailable.
 */
public abstract class ControllerLoopTask implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(ControllerLoopTask.class);
    /**
     * Pause in milliseconds used by waitBeforeRetry while the controller is unavailable.
     * Subclasses may change it per instance.
     */
    protected int retryIntervalMs = 10000;
    protected static final int maxWaitMs = 30000;
    
    @Override
    public void run() {
        try {
            // A failed cycle repeats immediately with no pause. Only the unavailable branch
            // sleeps.
            while (true) {
                // Wait for controller to become available
                if (isControllerUnavailable()) {
                    logger.debug("Controller is not ok, {} wait",this.getClass());
                    waitBeforeRetry();
                } else {
                    boolean cycleSuccessful = processCycle();
                    if (cycleSuccessful) {
                        return;
                    }
                }

                // Checked after each pass, so an interrupt that sets the flag without throwing
                // still ends the loop.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            logger.warn("Failed to run " + this.getClass() + ": " + e.getMessage(), e);
            // Catching InterruptedException clears the flag. Setting it again lets the owning
            // executor see the interrupt.
            Thread.currentThread().interrupt();
            return;
        } catch (Exception e) {
            // Any other exception is logged and ends the task without a retry.
            logger.error("Failed to run " + this.getClass() + ": " + e.getMessage(), e);
        }
        logger.warn("{} exit because Interrupted", this.getClass());
    }

    /**
     * Execute one processing cycle.
     *
     * @return true if process successful, which ends the loop
     */
    protected abstract boolean processCycle() throws InterruptedException;

    /**
     * Wait before checking again when the controller is unavailable.
     * Subclasses can override this for custom wait behavior.
     */
    protected void waitBeforeRetry() throws InterruptedException {
        Thread.sleep(retryIntervalMs);
    }

    /**
     * Check if the controller is unavailable and we should wait before processing cycles.
     */
    protected boolean isControllerUnavailable() {
        // Not ready, busy and stopping all count as unavailable.
        return  !RuntimeFlags.getInitialized() || ControllerStatus.getRestoring() || ControllerStatus.isImportingSite() || !RuntimeFlags.getRunning();
    }

}
