package com.jaltatia.omada.roaming.event;

import com.jaltatia.omada.common.thread.pool.ExecutorUtils;

import java.util.concurrent.ExecutorService;

class RoamingEventExecutors {

    private RoamingEventExecutors() {
    }

    /**
     * Static, so one pool is created when the class loads and is shared by all roaming event
     * tasks.
     */
    static ExecutorService consumerExecutor =
            ExecutorUtils.newExecutor(2000, "roaming-update-process-event-consumer");
}
