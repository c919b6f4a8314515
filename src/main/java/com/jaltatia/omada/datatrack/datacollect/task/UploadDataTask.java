/*
 * Drives the periodic upload of cached event data. Once the handler, delays and time unit are set,
 * start schedules this task with a fixed delay after a randomly shifted first wait. Each cycle
 * calls the handler's uploadCachedData, and stop cancels the stored Future.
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
public class UploadDataTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(UploadDataTask.class);

    /**
     * upload data handler
     */
    private UploadDataHandler uploadDataHandler;

    private long initDelay;
    private long delay;
    private TimeUnit timeUnit;
    private volatile Future future;

    public void start() {
        // shift the initial delay by a random amount within 3600 units either way
        initDelay = (long)(Math.random() * 2 * 60 * 60 + initDelay - 60 * 60);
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
        logger.debug("Start uploadData Task.");
        // Runs the full cached upload. Retries after a failure are left to UploadRetryTask, which
        // uses the same handler.
        uploadDataHandler.uploadCachedData();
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
