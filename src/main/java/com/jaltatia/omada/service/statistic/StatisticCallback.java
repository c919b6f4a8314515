package com.jaltatia.omada.service.statistic;

/**
 * Callback invoked with the id of a device.
 */
public interface StatisticCallback {

    void onDeviceStatistic(String deviceId);
}
