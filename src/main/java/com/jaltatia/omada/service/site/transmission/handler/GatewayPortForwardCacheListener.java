/*
 * Drops a site's cached port forwarding entries when its gateway changes state. setEventBusService
 * must run before register, which subscribes this listener to DEVICE events. onEvent then gets
 * each DeviceNotice, ignores devices that are not gateways, warns when the action is missing, and
 * clears both the sorted and the UPnP cache for ADOPT_SUCCESS, DISCONNECTED and FORGET.
 */
package com.jaltatia.omada.service.site.transmission.handler;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.service.site.transmission.portforwardcache.PortForwardCacheManager;
import com.jaltatia.omada.service.site.transmission.portforwardcache.SortedPortForwardCacheManager;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears a site's sorted and UPnP port forwarding caches whenever a gateway of that site is added,
 * removed, connected or disconnected.
 */
@KeepClassNameAndSetter
public class GatewayPortForwardCacheListener implements EventListener<DeviceNotice> {

    private static final Logger LOG = LoggerFactory.getLogger(GatewayPortForwardCacheListener.class);
    
    /**
     * Set only through the setter; register dereferences it, so calling register first throws a
     * NullPointerException.
     */
    private EventBusService eventBusService;

    @Override
    @Subscribe
    public void onEvent(DeviceNotice deviceEvent) {
        // Checked before the action, so a notice from a device that is not a gateway returns
        // quietly, without the missing-action warning.
        if (!DeviceTypeEnum.GATEWAY.equals(deviceEvent.getDeviceType())) {
            return;
        }
        if (Objects.isNull(deviceEvent.getAction())) {
            LOG.warn("invalid DeviceEvent {}, missing event type", deviceEvent);
            return;
        }

        // Any action outside the three cases below only logs a warning and leaves both caches as
        // they are.
        switch (deviceEvent.getAction()) {
            case ADOPT_SUCCESS:
            case DISCONNECTED:
            case FORGET:
                // Both caches are keyed by site id, so one gateway event clears the entries of the
                // whole site until the inform handler puts new lists.
                SortedPortForwardCacheManager.removeCache(deviceEvent.getSiteId());
                PortForwardCacheManager.removeCache(deviceEvent.getSiteId());
                break;
            default:
                LOG.warn("Not Support to Clean Cache, EventType:{}", deviceEvent.getAction());
                break;

        }
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void register() {
        this.eventBusService.subscribe(EventType.DEVICE, this);
    }
}
