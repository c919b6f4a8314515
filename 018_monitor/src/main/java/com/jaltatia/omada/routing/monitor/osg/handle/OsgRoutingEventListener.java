package com.jaltatia.omada.routing.monitor.osg.handle;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.model.DeviceEvent;
import com.jaltatia.omada.routing.monitor.osg.cache.OsgRoutingCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears a site's cached gateway routes when a gateway is added, deleted, or bound to or unbound
 * from a network.
 */
@KeepClassName
public class OsgRoutingEventListener implements EventListener<DeviceEvent> {

    private static final Logger logger = LoggerFactory.getLogger(OsgRoutingEventListener.class);

    /**
     * Drops the cached routes of the event's site for the handled gateway event types.
     *
     * @param event
     */
    @Subscribe
    @Override
    public void onEvent(DeviceEvent event) {
        // The switch listener is also registered on DEVICE, so events for other device types are
        // skipped here.
        if (!DeviceTypeEnum.OSG.equals(event.getDeviceType())) {
            return;
        }

        if (event.getEventType() == null) {
            logger.warn("invalid DeviceEvent {}, missing event type", event);
            return;
        }

        switch (event.getEventType()) {
            case ADD:
            case DELETE:
            case BIND_NETWORK:
            case UNBIND_NETWORK:
                // Drops the whole site's routes; the next gateway inform fills them again.
                OsgRoutingCache.removeRoutes(event.getSiteId());
                return;
            default:
                // Other event types only log and leave the cache as it is.
                logger.warn("Not Support to Clean Routing Cache, EventType:{}", event.getEventType());
                return;
        }
    }
}
