/*
 * Holds the one executor RoamingEventListener uses to send inform-interval settings for the
 * UNSTABLE and STABLE cases.
 */
package com.jaltatia.omada.roaming.event;

import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.concurrent.ExecutorService;

class RoamingEventExecutors {

    private RoamingEventExecutors() {
    }

    static ExecutorService consumerExecutor =
            ThreadPools.newSingleThreadPool(2000, "roaming-update-process-event-consumer");
}
