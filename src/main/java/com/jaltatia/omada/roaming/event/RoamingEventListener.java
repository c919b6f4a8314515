/*
 * Turns per-site roaming states into inform-interval settings sent to the site's connected APs. A
 * per-site counter in RoamingApCache gates the sends. UNSTABLE resets the counter to 60 and sends
 * probe 2 only if the old count was zero or less. STABLE sends 8640 only at zero or less. CLOSE
 * sends 2 at once, on the caller's thread.
 */
package com.jaltatia.omada.roaming.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.InformIntervalConfig;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.roaming.cache.RoamingApCache;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理漫游状态变化事件
 */
@KeepClassNameAndSetter
public class RoamingEventListener implements EventListener<RoamingEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoamingEventListener.class);

    private ApSetMsgService apSetMsgService;


    @Override
    @Subscribe
    public void onEvent(RoamingEvent event) {

        final String site = event.getSite();

        // An UNSTABLE or STABLE event for a site with no counter only seeds the counter, and its
        // state is dropped. CLOSE skips this check and runs even without a counter.
        if (RoamingApCache.getCount(site) == null && event.getState() != RoamingState.CLOSE) {   // 缓存不存在时重新设置计数
            RoamingApCache.putCount(site, 60);
            return;
        }

        switch (event.getState()) {
            case UNSTABLE:
                handleUnstable(site);
                break;
            case STABLE:
                // 计数已归零时才设置稳定状态的间隔
                if (RoamingApCache.getCount(site) <= 0) {
                    getExecutor().execute(() -> {
                        LOGGER.debug("Site {} status changed, roaming stable.", site);
                        applyInformInterval(site, 8640);
                    });
                }
                break;
            case CLOSE:
                LOGGER.debug("Site {} roaming closed reset inform interval.", site);
                applyInformInterval(site, 2);
                break;
            default:
                LOGGER.warn("Undefined roaming event found event type : {}, mac : {}", event.getState(), event.getDeviceId());
                break;
        }


    }


    /**
     * Builds one config, with roaming interval 30 and the given probe value, and reuses it for
     * every AP. It goes only to APs found in the real-time cache that are connected and support
     * the roaming interval.
     */
    private void applyInformInterval(String site, Integer probeClients) {
        InformIntervalConfig config = new InformIntervalConfig();
        config.setRoamingInterval(30);
        config.setProbeClients(probeClients);

        Set<String> connectApMacs = DeviceQueries.getConnectedApMacsBySite(site);
        LOGGER.debug("connected ap macs :{}", connectApMacs);
        for (String apMac : connectApMacs) {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(apMac);
            // && short-circuits, so the cast to RealTimeAp is only reached for a non-null device
            // whose type matches AP.
            if (realTimeDevice != null
                    && realTimeDevice.getType().matchesType(DeviceTypeEnum.AP.toString())
                    && realTimeDevice.isConnected() && ApCapabilityChecker.supportsRoamingInterval(((RealTimeAp) realTimeDevice).getDeviceMisc())) {
                LOGGER.debug("roaming interval changed ap mac :{}", apMac);
                apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_INFORM_INTERVAL, config, apMac, false, null, false);
            }
        }
    }

    private void handleUnstable(String site) {
        do {
            int count = RoamingApCache.getCount(site);
            // replaceCount gets the count just read. If it returns false, the loop reads again and
            // retries. Once it succeeds, the old value decides whether to send: 0 becomes 60 and
            // probe 2 is queued, while 45 becomes 60 with nothing sent.
            if (RoamingApCache.replaceCount(site, count, 60)) {  // 重新设置计数
                if (count <= 0) {
                    getExecutor().execute(() -> {
                        LOGGER.debug("Site {} status changed, roaming unstable.", site);
                        applyInformInterval(site, 2);
                    });
                }
                return;
            }
        } while (true); // 重试
    }

    private static ExecutorService getExecutor() {
        return RoamingEventExecutors.consumerExecutor;
    }

    private RoamingEventListener() {
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}
