package com.jaltatia.omada.service.schedule;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

/**
 * 定时任务管理器。维护所有定时任务，提供线程池，并且执行定时线程
 */
@KeepClassNameAndSetter
public interface ScheduleTaskManager {
    /**
     * 开始定时任务
     * @param scheduleTask 任务
     */
    void startTask(ScheduleTask scheduleTask);

    /**
     * 取消定时任务
     * @param uuid 任务ID
     */
    void cancelTask(String uuid);

    /**
     * 取消全部任务
     */
    void cancelAllTasks();

    /**
     * 线程池延后任务
     * @param task 任务
     * @param delay 延迟毫秒数
     */
    void runAfterDelay(Runnable task, long delay);

}
