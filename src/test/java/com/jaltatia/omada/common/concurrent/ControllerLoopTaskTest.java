/*
 * Runs a ControllerLoopTask on its own thread and steps through the global flags it waits on: not
 * initialized, then initialized but restoring, then ready. The cycle counter must stay at zero
 * until both conditions clear. processCycle returns true, and after that single cycle the thread
 * ends.
 */
package com.jaltatia.omada.common.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.RuntimeFlags;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ControllerLoopTaskTest {

    @Test
    void aPeriodicTaskWaitsWhileTheControllerIsNotReadyOrRestoringThenRunsItsCycleOnce() throws Exception {
        AtomicInteger cycles = new AtomicInteger();
        ControllerLoopTask task = new ControllerLoopTask() {
            {
                // A 10 ms retry interval makes the task recheck the flags many times during each
                // 100 ms sleep.
                retryIntervalMs = 10;
            }

            @Override
            protected boolean processCycle() {
                cycles.incrementAndGet();
                return true;
            }
        };
        RuntimeFlags.setInitialized(false);
        Thread thread = new Thread(task);
        thread.start();
        Thread.sleep(100);
        assertEquals(0, cycles.get());

        RuntimeFlags.setInitialized(true);
        ControllerStatus.setRestoring(true);
        Thread.sleep(100);
        assertEquals(0, cycles.get());

        ControllerStatus.setRestoring(false);
        // join waits up to 2 seconds for the one cycle to run and the thread to finish.
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertEquals(1, cycles.get());
    }
}
