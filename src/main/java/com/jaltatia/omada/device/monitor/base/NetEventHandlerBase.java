/*
 * Gives every subclass handler one shared thread pool for network message processing, sized from
 * configuration: device.msg.thread core threads (default 16), up to max.device.msg.thread threads
 * (default 200) and a bounded queue of max.device entries (default 1500).
 */
package com.jaltatia.omada.device.monitor.base;

import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.device.handler.AbstractEventHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 通信报文处理基类
 *
 */
public abstract class NetEventHandlerBase extends AbstractEventHandler {
    // 保留线程数
    private static final int deviceMsgThreads = PropertyConfig.getInteger("device.msg.thread", 16);

    // 最大线程数
    private static final int maxDeviceMsgThreads = PropertyConfig.getInteger("max.device.msg.thread", 200);

    // 队列容量
    private static final int maxDevices = PropertyConfig.getInteger("max.device", 1500);
    /**
     * 通信报文处理线程池
     */
    private static ExecutorService executor =
        ThreadPools.newPool(deviceMsgThreads, maxDeviceMsgThreads, 2 * 60L,
                new LinkedBlockingQueue(maxDevices),
                    "net-event-handler-pool");

    /**
     * Each instance hands the same static executor to the parent, so all handlers share one pool
     * instead of creating their own.
     */
    public NetEventHandlerBase() {
        super(executor);
    }
}
