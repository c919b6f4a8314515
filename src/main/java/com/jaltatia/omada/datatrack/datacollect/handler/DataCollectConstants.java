/*
 * Shared settings for the data-collect handler: the worker pool its submit and record methods run
 * on, and the key fragments that trigger masking.
 */
package com.jaltatia.omada.datatrack.datacollect.handler;

import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

class DataCollectConstants {
    private DataCollectConstants() {}

    static final ExecutorService executor = (ThreadPools.newFixedPool(30, "handle-data-collect-thread"));

    /**
     * Matched as substrings of the lowercased key.
     */
    static final List<String> sensitiveKeys = Arrays.asList(
            "phone", "email", "smtpserver", "communitystring",
            "id", "ip", "token", "url", "host", "secret");
}
