/*
 * Clears per-device gateway caches when a gateway device is adopted, disconnected or forgotten.
 * After setEventBusService supplies the bus, register subscribes the listener to DEVICE events.
 * onEvent then filters by device type and action. For each MAC in the notice, it removes that
 * MAC's entries from the VPN tunnel, IPsec and both port-forward caches.
 */
package com.jaltatia.omada.service.site.vpn.event;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnTunnelCacheManager;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnIpSecCacheManager;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.service.site.transmission.portforwardcache.PortForwardCacheManager;
import com.jaltatia.omada.service.site.transmission.portforwardcache.SortedPortForwardCacheManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgCacheEventListener implements EventListener<DeviceNotice>
{
    private static final Logger logger = LoggerFactory.getLogger(OsgCacheEventListener.class);


    private EventBusService eventBusService;


    /**
     * Non-gateway notices return silently, and a notice with no action is logged and dropped. Any
     * action other than the three listed only logs a warning.
     */
    @Override
    public void onEvent(final DeviceNotice deviceEvent)
    {
        // Ignore if device type not OSG device
        if (!DeviceTypeEnum.GATEWAY.equals(deviceEvent.getDeviceType())) {
            return;
        }

        if (deviceEvent.getAction() == null) {
            logger.warn("invalid DeviceEvent {}, missing event type", deviceEvent);
            return;
        }

        switch (deviceEvent.getAction()) {
            case ADOPT_SUCCESS:
            case DISCONNECTED:
            case FORGET:
                // Each listed action drops the same four cache entries for every MAC in the
                // notice, so one notice can clear several gateways.
                for (String mac : deviceEvent.getMacs()) {
                OsgVpnTunnelCacheManager.remove(mac);
                OsgVpnIpSecCacheManager.remove(mac);
                SortedPortForwardCacheManager.removeCache(mac);
                PortForwardCacheManager.removeCache(mac);
                }
                break;
            default:
                logger.warn("Not Support to Clean Routing Cache, EventType:{}", deviceEvent.getAction());
                break;
        }
    }


    public void setEventBusService(final EventBusService eventBusService)
    {
        this.eventBusService = eventBusService;
    }


    /**
     * Uses the bus stored by setEventBusService, so that setter must run first or the field is
     * still null.
     */
    public void register()
    {
        this.eventBusService.register(EventType.DEVICE, this);
    }
}
