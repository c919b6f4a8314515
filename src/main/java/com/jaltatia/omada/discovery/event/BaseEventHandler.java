/*
 * All subclasses share one static executor, built once when the class loads and passed to
 * AbstractEventHandler, so each new handler instance reuses the same threads.
 */
package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.device.handler.AbstractEventHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseEventHandler extends AbstractEventHandler {

    private static ExecutorService threadPool = ThreadPools.newPool(5, 10, 120L, new LinkedBlockingQueue<Runnable>(300),
            "net-event-handler-pool");

    public BaseEventHandler() {
        super(threadPool);
    }
}
