/*
 * Holds one ten-thread ThreadPoolTaskScheduler, initialized when the class first loads and shared
 * by every ScheduleTaskManagerImpl.
 */
package com.jaltatia.omada.service.schedule.impl;

import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Singleton pattern of scheduler
 */
class SchedulerHolder {
    private SchedulerHolder() {}
    static ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();

    static {
        // The pool size must be set before initialize creates the executor.
        scheduler.setPoolSize(10);
        scheduler.initialize();
    }
}
