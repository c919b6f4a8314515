/*
 * Declares the shared dashboard helpers: folding a traffic time series into buckets, turning a
 * traffic-sorted device array into active-device and distribution lists for a site, and keeping a
 * bounded set of the highest-traffic devices.
 */
package com.jaltatia.omada.service.statistic.dashboard;

import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceTrafficActivities;

import java.util.List;
import java.util.TreeSet;

public interface StatCommonService {
    List<DeviceTrafficActivities> aggregateTrafficByInterval(List<DeviceTrafficActivities> deviceTrafficActivities);

    List<ActiveDeviceVO> buildActiveDeviceList(DeviceMac2Traffic[] topDevicesInDesc, int activeDeviceLimit, String siteId);

    List<DeviceDistributionVO> buildDeviceDistribution(DeviceMac2Traffic[] deviceMac2TrafficArray, int top, double totalTraffic, String siteId);

    /**
     * Meant to be called once per candidate; it relies on the DeviceMac2Traffic ordering, under
     * which the set's last element has the smallest traffic.
     */
    void keepTopTrafficDevices(TreeSet<DeviceMac2Traffic> topDevices, DeviceMac2Traffic deviceMac2Traffic, int limit);
}
