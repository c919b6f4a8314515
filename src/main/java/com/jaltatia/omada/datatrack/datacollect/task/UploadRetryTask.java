/*
 * Polls the shared UploadDataHandler at a fixed delay and repeats a failed upload once its retry
 * time has passed. start schedules this task and keeps the Future, stop cancels it, and each cycle
 * returns without uploading unless the handler reports a failure and the retry time is already
 * past.
 */
package com.jaltatia.omada.datatrack.datacollect.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class UploadRetryTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(UploadRetryTask.class);

    /**
     * upload data handler
     */
    private UploadDataHandler uploadDataHandler;

    private long initDelay;
    private long delay;
    private TimeUnit timeUnit;
    private volatile Future future;

    public void start() {
        future = ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
    }

    public void stop(){
        if (future != null){
            future.cancel(true);
            future = null;
        }
    }

    @Override
    protected boolean processCycle() throws InterruptedException {
        logger.debug("Check uploadRetry Task.");
        if(uploadDataHandler.isUploadFailed()) {
            // The retry time is compared with System.nanoTime in milliseconds, so it must be on
            // that same monotonic clock and not on currentTimeMillis. The comparison is strict:
            // with retryAfterTime 5000, a reading of 5000 waits for the next cycle and 5001
            // triggers the retry.
            if (uploadDataHandler.getRetryAfterTime() < TimeUnit.NANOSECONDS.toMillis(System.nanoTime())) {
                logger.debug("Start uploadRetry Task.");
                // Makes a single attempt per eligible cycle. If it fails, the next attempt depends
                // on the handler's failure flag and retry time on a later cycle.
                uploadDataHandler.uploadCachedDataOnce();
            }
        }
        return true;
    }

    public void setUploadDataHandler(UploadDataHandler uploadDataHandler) {
        this.uploadDataHandler = uploadDataHandler;
    }

    public void setInitDelay(long initDelay) {
        this.initDelay = initDelay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

}
