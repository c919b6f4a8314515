/*
 * Holds the single shared thread pool for sending upgrade requests, sized from UpgradeConfig's
 * request thread count and connection limit; code outside this package reaches it through
 * UpgradeStateManager.getExecutorService.
 */
package com.jaltatia.omada.device.monitor.upgrade.cache;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.device.monitor.config.UpgradeConfig;

import java.util.concurrent.ExecutorService;

/**
 * 升级线程池
 */
class UpgradeExecutors {

    private UpgradeExecutors(){}

    static final ExecutorService sendRequestExecutor = ThreadPools.newPool(UpgradeConfig.REQUEST_THREAD_COUNT, UpgradeConfig.MAX_CONNECTIONS, "sendUpgradeRequestThreadPool");
}
