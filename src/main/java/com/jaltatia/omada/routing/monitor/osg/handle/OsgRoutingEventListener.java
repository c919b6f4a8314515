/*
 * Listens for device notices and clears a site's cached gateway routes when a gateway is adopted,
 * forgotten, or bound to or unbound from a network. The next inform then rebuilds the list.
 */
package com.jaltatia.omada.routing.monitor.osg.handle;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.routing.monitor.osg.cache.OsgRoutingCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassName
public class OsgRoutingEventListener implements EventListener<DeviceNotice> {

    private static final Logger logger = LoggerFactory.getLogger(OsgRoutingEventListener.class);

    /**
     * Drops the cached routes of the event's site for the handled gateway event types.
     *
     * @param event
     */
    @Subscribe
    @Override
    public void onEvent(DeviceNotice event) {
        // Notices for any other device type, or with no device type, are ignored without logging.
        if (!DeviceTypeEnum.GATEWAY.equals(event.getDeviceType())) {
            return;
        }

        if (event.getAction() == null) {
            logger.warn("invalid DeviceEvent {}, missing event type", event);
            return;
        }

        switch (event.getAction()) {
            case ADOPT_SUCCESS:
            case FORGET:
            case BIND_NETWORK:
            case UNBIND_NETWORK:
                // The notice's description is used as the site key for OsgRoutingCache.
                OsgRoutingCache.removeRoutes(event.getDescription());
                return;
            default:
                // Any other action only logs a warning and leaves the cache as is.
                logger.warn("Not Support to Clean Routing Cache, EventType:{}", event.getAction());
                return;
        }
    }
}
