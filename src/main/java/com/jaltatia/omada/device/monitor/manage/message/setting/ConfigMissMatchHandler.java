/*
 * Tracks which devices disagree with the controller's config and reacts only the first time a
 * device enters that state. It writes a device sync log entry, posts a config-miss event on the
 * data-collect channel, and then records the device in the shared mismatch map. clearMismatch
 * drops devices from that map, so a later mismatch triggers the log entry and the event again. All
 * methods are static and share MismatchStore's map.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.device.DeviceEventData;
import com.jaltatia.omada.manager.event.device.DeviceEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * This class is used to deal with controller config mismatch with devie
 */
public class ConfigMissMatchHandler {
    private final static Logger LOG = LoggerFactory.getLogger(ConfigMissMatchHandler.class);

    /**
     * Fetched from the Spring context on the first published event and reused after that.
     */
    private static EventBusService eventBusService;

    private ConfigMissMatchHandler() {
    }

    private static Map<String, Boolean> getMismatchMap() {
        return MismatchStore.statusMap;
    }

    public static void markMismatch(String deviceMac) {
        if (Boolean.TRUE.equals(getMismatchMap().get(deviceMac))) {
            LOG.debug("{} already in config miss match status", deviceMac);
            return;
        }

        notifyDeviceSync(deviceMac);

        publishMismatchEvent(deviceMac);

        // Recorded only after the log entry and the event, so while a device stays marked,
        // repeated reports are logged at debug level and otherwise ignored.
        getMismatchMap().put(deviceMac, Boolean.TRUE);
    }

    public static void clearMismatch(List<String> deviceMacs) {
        // Null or empty input does nothing; MACs that are not in the map are simply passed over.
        if (CollectionUtils.isEmpty(deviceMacs)) {
            return;
        }

        for (String deviceMac : deviceMacs) {
            getMismatchMap().remove(deviceMac);
        }
    }

    /**
     * Writes device sync log
     */
    private static void notifyDeviceSync(String deviceMac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(deviceMac);
        // A device missing from the real-time cache gets no log entry, but its event is still
        // published.
        if (device != null) {
            OmadaLogger.log(device.getSite(), LogEnum.DEV_C_DSYNC, new String[]{device.getType().getType(), deviceMac,
                    device.getType().getType(), deviceMac});
        }
    }

    private static void publishMismatchEvent(String deviceMac) {
        if (eventBusService == null) {
            eventBusService = (EventBusService) SpringContextHolder.getBean("eventBusService");
        }

        Map<String, Object> eventData = new HashMap<>(2);
        eventData.put("mac", deviceMac);
        DeviceEventData event = new DeviceEventData(DeviceEventType.DEVICE_CONFIG_MISS, eventData);
        eventBusService.post(EventChannel.DATA_COLLECT, event);
    }
}
