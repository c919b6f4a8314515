/*
 * Hands out a separate sequence of ints for each key, counting from 0 up to Integer.MAX_VALUE and
 * then starting again at 0.
 */
package com.jaltatia.omada.device.monitor.manage.message.listenercache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 基于map的按key自增idGenerator，超过maxValue后从0重新计数
 */
public class SequenceGenerator {
    private static Map<String, AtomicLong> counters = new ConcurrentHashMap<>();
    private static int maxValue = Integer.MAX_VALUE;


    public static int next(String macLabel) {
        AtomicLong counter = counters.get(macLabel);
        AtomicLong newCounter;
        if (counter == null) {
            newCounter = new AtomicLong(0);
            // putIfAbsent lets only one thread's new counter win, and every other thread uses the
            // winner's.
            if ((counter = counters.putIfAbsent(macLabel, newCounter)) == null) {
                counter = newCounter;
            }
        }
        long value, newValue;
        do {
            value = counter.getAndIncrement();

            if (value <= maxValue) {
                // no need to create new counter
                return (int) value;
            }
            // exceeding the maxValue
            newValue = value - maxValue - 1;
        } while (!counter.compareAndSet(value + 1, newValue + 1));
        return (int) newValue;
    }

}
