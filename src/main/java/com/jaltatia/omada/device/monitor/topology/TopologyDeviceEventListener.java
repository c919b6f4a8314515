/*
 * Reacts to device notices from the event bus. For adopt, delete, site-move and disconnect
 * actions, it passes the notice's MACs to removeAll on the switch and gateway topology caches. It
 * then removes the site's network timestamp, the same step TopologyServiceImpl takes when an FDB
 * or ARP update reports a change. Every other action is ignored.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyGatewayCache;
import com.jaltatia.omada.device.monitor.topology.cache.TopologyNetworkCache;
import com.jaltatia.omada.device.monitor.topology.cache.TopologySwitchCache;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceNotice;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class TopologyDeviceEventListener implements EventListener<DeviceNotice> {

    @Override
    @Subscribe
    public void onEvent(DeviceNotice event) {
        // Switching on a null enum throws NullPointerException, so a notice without an action is
        // logged and dropped first.
        if (event.getAction() == null) {
            log.warn("invalid DeviceEvent {}, missing event type", event);
            return;
        }
        log.debug("Topology going to handle {} for devices {}", event.getAction(), event.getMacs());

        switch (event.getAction()) {
            case ADOPT_SUCCESS:
            case DELETE:
            case MOVE_SITE:
            case DISCONNECTED:
                TopologySwitchCache.removeAll(event.getMacs());
                TopologyGatewayCache.removeAll(event.getMacs());
                TopologyNetworkCache.removeTimestamp(event.getSiteId());
                break;
            default:
                break;
        }
    }
}
