/*
 * Holds one connection's last reported traffic counters, its reported online duration and the
 * timestamp of that report, as mutable package-private fields that RealTimeClientTraffic reads and
 * overwrites.
 */
package com.jaltatia.omada.device.monitor.client.cache;

class FlippableTraffic {
    // 流量
    Traffic current = new Traffic();
    // 在线时间
    long duration = 0L;
    // 采集到流量信息的时间戳
    long lastSeen = 0L;

    @Override
    public String toString() {
        return "RealTimeClientTraffic.FlippableTraffic(current=" + this.current + ", duration="
                + this.duration + ", lastSeen=" + this.lastSeen + ")";
    }
}
