package com.jaltatia.omada.service.site.portal.task;

import com.jaltatia.omada.common.schedule.task.AsyncRunner;

import java.util.concurrent.ExecutorService;

class AccountingExecutorHolder{
    private AccountingExecutorHolder(){}

    /**
     * Class initialization builds this pool once, on first access, with thread-safe publication.
     */
    static final ExecutorService executor = AsyncRunner.newThreadPool(10, 100, "accounting-thread");
}
