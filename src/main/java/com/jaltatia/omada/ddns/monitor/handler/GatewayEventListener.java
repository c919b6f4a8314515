/*
 * Drops a site's cached DDNS entries when its gateway is adopted, disconnects, fails a push or is
 * forgotten, so old device reports are not shown after such a change. Notices about other device
 * types are ignored, and other gateway actions are only logged.
 */
package com.jaltatia.omada.ddns.monitor.handler;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.ddns.monitor.cache.DDnsCache;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceNotice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener for gateway state change events
 */
@KeepClassName
public class GatewayEventListener implements EventListener<DeviceNotice> {
    private static final Logger logger = LoggerFactory.getLogger(GatewayEventListener.class);

    @Subscribe
    @Override
    public void onEvent(final DeviceNotice deviceEvent) {
        if (!DeviceTypeEnum.GATEWAY.equals(deviceEvent.getDeviceType())) {
            return;
        }

        // A notice with no action is logged and skipped before the switch, because switching on a
        // null enum throws.
        if (deviceEvent.getAction() == null) {
            logger.warn("invalid DeviceEvent {}, missing event type", deviceEvent);
            return;
        }
        switch (deviceEvent.getAction()) {
            case ADOPT_SUCCESS:
            case DISCONNECTED:
            case PUSH_FAIL:
            case FORGET:
                // The notice description is used as the cache key, so it has to carry the same
                // site key that the inform handler stores under.
                DDnsCache.evict(deviceEvent.getDescription());
                break;
            default:
                logger.warn("Not Support to Clean DDNS Cache, EventType:{}", deviceEvent.getAction());
        }
    }
}
