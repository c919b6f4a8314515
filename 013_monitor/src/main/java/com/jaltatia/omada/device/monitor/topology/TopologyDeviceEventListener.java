package com.jaltatia.omada.device.monitor.topology;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyGatewayCache;
import com.jaltatia.omada.device.monitor.topology.cache.TopologySwitchCache;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceEvent;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class TopologyDeviceEventListener implements EventListener<DeviceEvent> {

    @Override
    @Subscribe
    public void handleEvent(DeviceEvent event) {
        // Switching on a null enum would throw NullPointerException, so events without a type are
        // logged and dropped.
        if (event.getType() == null) {
            log.warn("invalid DeviceEvent {}, missing event type", event);
            return;
        }
        log.debug("Topology going to handle {} for devices {}", event.getType(), event.getDeviceMacs());

        switch (event.getType()) {
            // These four types drop the devices' switch and ARP cache entries and the site's
            // gateway timestamp. Every other type is ignored.
            case ADOPTED:
            case DELETED:
            case MOVED:
            case DISCONNECTED:
                TopologySwitchCache.removeAll(event.getDeviceMacs());
                TopologyGatewayCache.removeAll(event.getDeviceMacs());
                TopologyGatewayCache.removeTimestamp(event.getSiteId());
                break;
            default:
                break;
        }
    }
}
