/*
 * Holds the single-thread pool shared by every ProxyHttpClientImpl, so connection runs execute one
 * after another.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.concurrent.ExecutorService;

class ProxyExecutors
{
    private ProxyExecutors()
    {
    }

    static final ExecutorService executor = ThreadPools.newFixedPool(1, "proxy-connect-thread");
}
