/*
 * Holds a map from Integer keys to Integer values describing latency, stored exactly as passed to
 * the constructor and exposed through a getter and toString.
 */
package com.jaltatia.omada.service.statistic.bo.osg;

import com.google.common.collect.ImmutableMap;

public class ImmutableOsgLatencyStat {
    ImmutableMap<Integer, Integer> latencies;

    public ImmutableOsgLatencyStat(ImmutableMap<Integer, Integer> latencies) {
        this.latencies = latencies;
    }

    public ImmutableMap<Integer, Integer> getLatencies() {
        return latencies;
    }

    @Override
    public String toString() {
        return "ImmutableOsgLatencyStat(latencies=" + this.getLatencies() + ")";
    }
}
