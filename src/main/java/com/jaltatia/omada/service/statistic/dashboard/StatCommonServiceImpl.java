/*
 * Builds dashboard statistics from per-device traffic data. aggregateTrafficByInterval folds a
 * time series into buckets of seven consecutive entries. The two list builders expect an array
 * already sorted by traffic, highest first, and read its leading entries, resolving names through
 * deviceService; buildActiveDeviceList also looks devices up in RealTimeDeviceCache and falls back
 * to deviceRepoService. keepTopTrafficDevices, called once per candidate, bounds a TreeSet of
 * DeviceMac2Traffic to the highest-traffic entries. Both services arrive through setters and must
 * be set before the builders run.
 */
package com.jaltatia.omada.service.statistic.dashboard;

import com.jaltatia.omada.common.constant.StatusConstants;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceTrafficActivities;
import com.jaltatia.omada.service.statistic.util.StatUnits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class StatCommonServiceImpl implements StatCommonService {
    /**
     * Supplies DeviceDO records when RealTimeDeviceCache has no entry for a MAC; set through
     * setDeviceRepoService.
     */
    private DeviceRepoService deviceRepoService;
    /**
     * Resolves display names for both list builders; set through setDeviceService.
     */
    private DeviceService deviceService;

    @Override
    public List<DeviceTrafficActivities> aggregateTrafficByInterval(List<DeviceTrafficActivities> data) {
        // Buckets are positional, seven consecutive input entries each, so the input should
        // already be in time order for each bucket to cover one contiguous span.
        int shardSize = 7;
        // Rounds up so a partial final bucket is kept: 15 entries give 3 buckets of 7, 7 and 1. An
        // empty list gives no buckets and an empty result.
        int shards = (int) Math.ceil(1.0 * data.size() / shardSize);
        List<List<DeviceTrafficActivities>> listShardList = new ArrayList<>(shards);
        for (int i = 0, shardLen = data.size(); i < shardLen; i += shardSize) {
            // subList returns views into data, not copies; the end index is clamped to the list
            // size for the last bucket.
            List<DeviceTrafficActivities> dataShard = data.subList(i, i + shardSize >= shardLen ? shardLen : i + shardSize);
            listShardList.add(dataShard);
        }

        List<DeviceTrafficActivities> aggregatedTraffic = new ArrayList<>(listShardList.size());
        for (List<DeviceTrafficActivities> it : listShardList) {
            double txSum = 0, dxSum = 0;
            for (DeviceTrafficActivities deviceTrafficActivities : it) {
                txSum += deviceTrafficActivities.getTxData();
                dxSum += deviceTrafficActivities.getDxData();
            }
            DeviceTrafficActivities activity = new DeviceTrafficActivities();
            // Sums accumulate as double and are rounded only once per bucket, so rounding error
            // does not build up across entries.
            activity.setTxData(StatUnits.roundTwoDecimals(txSum));
            activity.setDxData(StatUnits.roundTwoDecimals(dxSum));
            activity.setTime(it.get(it.size() - 1).getTime());// use the last entry's time as the time of the shard
            aggregatedTraffic.add(activity);
        }
        // The result is ordered by bucket time whatever order the buckets were built in.
        aggregatedTraffic.sort(Comparator.comparing(DeviceTrafficActivities::getTime));
        return aggregatedTraffic;
    }

    @Override
    public List<ActiveDeviceVO> buildActiveDeviceList(DeviceMac2Traffic[] topDevicesInDesc, int activeDeviceLimit, String siteId) {
        // Caps the loop at the array length, so a limit of 5 with 3 devices reads 3 entries;
        // skipped devices can make the result shorter still.
        int activeDeviceSize = Math.min(topDevicesInDesc.length, activeDeviceLimit);
        List<ActiveDeviceVO> activeDeviceVOList = new ArrayList<>(activeDeviceSize);
        for (int i = 0; i < activeDeviceSize; i++) {
            // The live cache is tried first; the repository is queried only on a cache miss.
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(topDevicesInDesc[i].getMac());
            ActiveDeviceVO active_devices = new ActiveDeviceVO();
            if (realTimeDevice == null) {
                DeviceDO deviceDO = deviceRepoService.getDeviceByMac(topDevicesInDesc[i].getMac());
                if (deviceDO == null) {
                    log.debug("Can't find device for mac {}", topDevicesInDesc[i].getMac());
                    // A device missing from both the cache and the repository is skipped; the
                    // other entries are kept.
                    continue;
                }
                active_devices.setModelVersion(deviceDO.getModelVersion());
                active_devices.setModel(deviceDO.getModel());
                // A device found only in the repository is always given status 1.
                active_devices.setStatus(1);
            } else {
                active_devices.setModelVersion(realTimeDevice.getModelVersion());
                active_devices.setModel(realTimeDevice.getModel());
                // Status is 0 only when the cached status display name equals
                // StatusConstants.ONLINE, otherwise 1.
                active_devices.setStatus(realTimeDevice.getStatus().getDisplayName().equals(StatusConstants.ONLINE) ? 0 : 1);
            }
            active_devices.setMac(topDevicesInDesc[i].getMac());
            // Name, MAC and rounded traffic are filled the same way whichever source supplied the
            // model data.
            active_devices.setName(deviceService.resolveDeviceName(siteId, topDevicesInDesc[i].getMac()));
            active_devices.setTraffic(StatUnits.roundTwoDecimals(topDevicesInDesc[i].getTraffic()));
            activeDeviceVOList.add(active_devices);
        }
        return activeDeviceVOList;
    }

    @Override
    public List<DeviceDistributionVO> buildDeviceDistribution(DeviceMac2Traffic[] deviceMac2TrafficArray, int topDeviceNum,
                                                               double totalTraffic, String siteId) {
        // One extra slot is kept for an "other" entry only when the devices outnumber the top
        // count: 8 devices with top 5 give 6, and 3 devices give 3.
        final int deviceWithOtherSize = deviceMac2TrafficArray.length > topDeviceNum ? topDeviceNum + 1 : deviceMac2TrafficArray.length;
        List<DeviceDistributionVO> vos = new ArrayList<>(deviceWithOtherSize);
        double distributionSum = 0;
        double topDeviceTrafficSum = 0;
        // Walks the leading entries, which are the highest-traffic ones only if the array comes
        // sorted highest first.
        for (int i = 0, len = Math.min(deviceWithOtherSize, topDeviceNum); i < len; i++) {
            DeviceDistributionVO distributionVO = new DeviceDistributionVO();
            distributionVO.setName(deviceService.resolveDeviceName(siteId, deviceMac2TrafficArray[i].getMac()));
            distributionVO.setMac(deviceMac2TrafficArray[i].getMac());
            distributionVO.setTraffic(StatUnits.roundTwoDecimals(deviceMac2TrafficArray[i].getTraffic()));
            // With zero total traffic each device gets an even share over the whole array, for
            // example 12.5 for 8 devices, so top 5 sum to 62.5; otherwise it gets its share of
            // totalTraffic.
            double percent = totalTraffic == 0 ? 1.0 / deviceMac2TrafficArray.length * 100.0
                    : deviceMac2TrafficArray[i].getTraffic() / totalTraffic * 100;
            distributionVO.setTrafficProportion(StatUnits.roundTwoDecimals(percent));
            // Unrounded percents and raw traffic are summed so the "other" entry is computed from
            // exact values.
            distributionSum += percent;
            topDeviceTrafficSum += deviceMac2TrafficArray[i].getTraffic();
            vos.add(distributionVO);
        }
        // if there is some devices other than top number
        if (deviceWithOtherSize > topDeviceNum) {
            DeviceDistributionVO otherDistribution = new DeviceDistributionVO();
            otherDistribution.setName("other");
            if (distributionSum == 0) {
                // When the summed percents are zero, every top entry gets 100/(topDeviceNum+1)
                // percent. "other" gets what is left, for example 16.67 each for top 5.
                double defaultValue = 100.0 / (topDeviceNum + 1);
                vos.forEach(it -> it.setTrafficProportion(StatUnits.roundTwoDecimals(defaultValue)));
                otherDistribution.setTraffic(0.0);
                otherDistribution.setTrafficProportion(StatUnits.roundTwoDecimals(100.0 - topDeviceNum * defaultValue));
                vos.add(otherDistribution);
            } else {
                // The remaining percent is truncated to a whole number before rounding: a top sum
                // of 62.5 gives 37.0 for other.
                otherDistribution.setTrafficProportion(StatUnits.roundTwoDecimals(1.0 * (int)(100 - distributionSum)));
                // The remaining traffic takes totalTraffic to cover every device in the array, not
                // only the top entries.
                otherDistribution.setTraffic(StatUnits.roundTwoDecimals(totalTraffic - topDeviceTrafficSum));
                vos.add(otherDistribution);
            }
        }
        return vos;
    }

    @Override
    public void keepTopTrafficDevices(TreeSet<DeviceMac2Traffic> topDevices, DeviceMac2Traffic deviceMac2Traffic, int topDeviceNum) {
        // While the set holds fewer than the limit, each entry is added; one equal by compareTo to
        // an existing element, meaning same traffic and MAC, is not added again.
        if (topDevices.size() < topDeviceNum) {
            topDevices.add(deviceMac2Traffic);
        } else {
            DeviceMac2Traffic minTopTraffic = topDevices.last();// because this is comparator TreeSet, the last is the minimum
            // Under this ordering, zero or less means the candidate does not rank ahead of the
            // current minimum, so it is dropped: with limit 3 and {9, 7, 4}, traffic 3 is ignored.
            if (minTopTraffic.compareTo(deviceMac2Traffic) <= 0) {
                return;
            }
            // Evicting the minimum before adding keeps the size at the limit: traffic 6 turns {9,
            // 7, 4} into {9, 7, 6}. With a limit of zero or below, last() on the empty set throws
            // NoSuchElementException.
            topDevices.remove(minTopTraffic);
            topDevices.add(deviceMac2Traffic);
        }
    }

    public void setDeviceRepoService(DeviceRepoService deviceRepoService) {
        this.deviceRepoService = deviceRepoService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }
}
