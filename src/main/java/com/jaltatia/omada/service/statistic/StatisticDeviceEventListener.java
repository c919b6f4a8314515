/*
 * Reacts to device notices from the event bus by clearing in-memory statistic caches, deleting
 * stored statistics, or both, depending on the action. Deletion calls the 5-minute, hourly and
 * daily services in that order for each MAC, and those three services arrive through setters.
 */
package com.jaltatia.omada.service.statistic;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.service.statistic.cache.AuxStatCache;
import com.jaltatia.omada.service.statistic.cache.EapStatCache;
import com.jaltatia.omada.service.statistic.cache.OsgStatCache;
import com.jaltatia.omada.service.statistic.cache.UpTimeCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class StatisticDeviceEventListener implements EventListener<DeviceNotice> {

    private static final Logger logger = LoggerFactory.getLogger(StatisticDeviceEventListener.class);

    private Statistic5Mins statistic5Mins;

    private StatisticHourly statisticHourly;

    private StatisticDaily statisticDaily;

    @Subscribe
    @Override
    public void onEvent(DeviceNotice deviceEvent) {
        // A notice without an action is logged and dropped, because switching on a null enum would
        // throw NullPointerException.
        if (deviceEvent.getAction() == null) {
            logger.warn("invalid DeviceEvent {}, missing event type", deviceEvent);
            return;
        }
        logger.debug("Statistic going to handle {} for devices {}", deviceEvent.getAction(), deviceEvent.getMacs());
        // Disconnect and reboot only clear caches, statistics reset only deletes stored data,
        // forget does both, and any other action is ignored.
        switch (deviceEvent.getAction()) {
            case DISCONNECTED, REBOOT -> clearCaches(deviceEvent.getMacs());
            case STATISTICS_RESET -> deleteStatisticsByType(deviceEvent.getMacs(), deviceEvent.getDeviceType());
            case FORGET -> {
                clearCaches(deviceEvent.getMacs());
                deleteStatisticsByType(deviceEvent.getMacs(), deviceEvent.getDeviceType());
            }
            default -> {
            }
        }
    }

    /**
     * All four caches are cleared for every MAC regardless of device type; a null or empty list
     * does nothing.
     */
    private void clearCaches(List<String> macList) {
        if (CollectionUtils.isEmpty(macList)) {
            return;
        }
        for (String mac : macList) {
            UpTimeCache.evictUpTime(mac);
            OsgStatCache.removeAll(mac);
            EapStatCache.removeStat(mac);
            AuxStatCache.removeStat(mac);
        }
    }

    /**
     * The notice's single device type applies to every MAC in the list, and each delete method
     * picks its repository from it.
     */
    private void deleteStatisticsByType(List<String> macList, DeviceTypeEnum deviceType) {
        if (CollectionUtils.isEmpty(macList)) {
            return;
        }
        // 同步执行
        for (String mac : macList) {
            statistic5Mins.deleteStat5Mins(mac, deviceType);
            statisticHourly.deleteHourlyStatByMac(mac, deviceType);
            statisticDaily.deleteDailyStatistics(mac, deviceType);
        }
    }

    public void setStatistic5Mins(Statistic5Mins statistic5Mins) {
        this.statistic5Mins = statistic5Mins;
    }

    public void setStatisticHourly(StatisticHourly statisticHourly) {
        this.statisticHourly = statisticHourly;
    }

    public void setStatisticDaily(StatisticDaily statisticDaily) {
        this.statisticDaily = statisticDaily;
    }
}
