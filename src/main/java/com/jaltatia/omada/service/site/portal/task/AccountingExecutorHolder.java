/*
 * Holds a single shared executor, built when this class is first initialized, which
 * TaskExecutors.getExecutor returns.
 */
package com.jaltatia.omada.service.site.portal.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.concurrent.ExecutorService;

class AccountingExecutorHolder{
    private AccountingExecutorHolder(){}

    static final ExecutorService executor = ThreadPools.newPool(10, 100, "accounting-thread");
}
