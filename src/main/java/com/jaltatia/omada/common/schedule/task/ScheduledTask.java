package com.jaltatia.omada.common.schedule.task;

import com.jaltatia.omada.common.concurrent.ControllerLoopTask;

/**
 * Base of the tasks that are handed to ThreadPools for periodic runs. Each run repeats
 * processCycle() until it returns true, waiting while the controller is unavailable; see
 * ControllerLoopTask. A subclass puts its work in processCycle().
 */
public abstract class ScheduledTask extends ControllerLoopTask {
}
