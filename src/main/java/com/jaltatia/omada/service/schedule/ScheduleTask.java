package com.jaltatia.omada.service.schedule;

import org.springframework.scheduling.support.CronTrigger;

/**
 * Packaged scheduled tasks
 */
public interface ScheduleTask extends Runnable {
    /**
     * get scheduledTask's cron
     */
    String getCron();

    /**
     * get scheduledTask's nextExecute time
     */
    Long getNextExecute();

    /**
     * get timezoneId
     */
    String getTimezoneId();

    /**
     * get JobId
     */
    String getTaskId();

    /**
     * get dstKey
     */
    String getDstKey();

    /**
     * create cronTrigger before execution
     */
    CronTrigger createTrigger();
}
