/*
 * Runs ScheduleTask instances on the shared pool from SchedulerHolder and records each returned
 * future under the task id, so cancelTask and cancelAllTasks can stop it later. The map is static,
 * so every instance shares the same record of tasks.
 */
package com.jaltatia.omada.service.schedule.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.service.schedule.ScheduleTask;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import lombok.extern.slf4j.Slf4j;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * 定时任务管理器实现类
 */
@Slf4j
@KeepClassNameAndSetter
public class ScheduleTaskManagerImpl implements ScheduleTaskManager {
    /**
     * Keyed by getTaskId. put replaces an earlier future without cancelling it, so restart a task
     * by calling cancelTask first.
     */
    private static ConcurrentHashMap<String, ScheduledFuture> scheduledFutures = new ConcurrentHashMap<>();

    private static ThreadPoolTaskScheduler scheduler() {
        return SchedulerHolder.scheduler;
    }

    @Override
    public void startTask(ScheduleTask scheduleTask) {
        // A task with a cron but no next execution is still skipped.
        if (scheduleTask.getNextExecute() == null) {
            log.warn("no nextExecute in this scheduleTask, task info {}", scheduleTask);
            return;
        }

        ScheduledFuture result;
        // With no cron the task runs once at nextExecute; with a cron the trigger repeats, and
        // nextExecute only decides whether the task is started.
        if (scheduleTask.getCron() == null) {
            result = scheduler().schedule(scheduleTask, new Date(scheduleTask.getNextExecute()));
        } else {
            result = scheduler().schedule(scheduleTask, scheduleTask.createTrigger());
        }

        log.debug("startTask {}.", scheduleTask.getTaskId());
        scheduledFutures.put(scheduleTask.getTaskId(), result);
        log.debug("save schedule: {}, scheduleMap : {}", result, scheduledFutures);
    }

    @Override
    public void cancelTask(String uuid) {
        log.debug("cancelTask {}.", uuid);
        ScheduledFuture oldFuture = scheduledFutures.remove(uuid);
        if (oldFuture != null) {
            // cancel(false) lets a run that is already in progress finish and only stops later
            // runs.
            oldFuture.cancel(false);
        }
    }

    @Override
    public void cancelAllTasks() {
        log.debug("cancelAllTasks.");
        for (Map.Entry<String, ScheduledFuture> entry : scheduledFutures.entrySet()) {
            ScheduledFuture future = entry.getValue();
            if (future != null) {
                future.cancel(false);
            }
        }
        scheduledFutures.clear();
    }

    @Override
    public void runAfterDelay(Runnable task, long delay) {
        // These futures are not recorded, so cancelTask cannot stop them. A zero or negative delay
        // gives a time that is now or past, and the task runs as soon as a thread is free.
        long startTime = System.currentTimeMillis() + delay;
        scheduler().schedule(task, new Date(startTime));
    }
}
