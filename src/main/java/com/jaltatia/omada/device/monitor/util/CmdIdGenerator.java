/*
 * Hands out command ids from one process-wide atomic counter, starting at 1.
 */
package com.jaltatia.omada.device.monitor.util;

import java.util.concurrent.atomic.AtomicLong;

public class CmdIdGenerator {
    private static AtomicLong sequence = new AtomicLong(0);

    public static Long nextId() {
        return sequence.incrementAndGet();
    }
}
