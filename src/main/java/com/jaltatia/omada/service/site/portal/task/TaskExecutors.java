/*
 * Exposes the executor held by AccountingExecutorHolder, which is built on the first call, when
 * the holder class is initialized.
 */
package com.jaltatia.omada.service.site.portal.task;

import java.util.concurrent.ExecutorService;

public class TaskExecutors {
    private TaskExecutors(){}
    private static final int CORE_POOL_SIZE = 10;
    private static final int MAX_POOL_SIZE = 100;

    public static final ExecutorService getExecutor(){
        return AccountingExecutorHolder.executor;
    }
}
