/*
 * Clears cached switch routes when a switch device event reports that the device was forgotten,
 * reset, moved to another site or disconnected. Events arrive through a Guava EventBus
 * subscription. Only switch events that carry an action and at least one MAC reach the switch
 * statement, and each of the four removal actions calls the cache manager with the event's
 * description and its MAC list.
 */
package com.jaltatia.omada.routing.monitor.osw.handle;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.routing.monitor.osw.cache.OswRoutingCacheManager;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassName
public class OswRoutingEventListener implements EventListener<DeviceNotice> {

    private static final Logger logger = LoggerFactory.getLogger(OswRoutingEventListener.class);

    @Override
    @Subscribe
    public void onEvent(DeviceNotice event) {
        // Device type is checked first, so non-switch events never produce the missing-action
        // warning.
        if (!DeviceTypeEnum.SWITCH.equals(event.getDeviceType())) {
            return;
        }
        if (event.getAction() == null) {
            logger.warn("invalid DeviceEvent {}, missing event type", event);
            return;
        }
        if (CollectionUtils.isEmpty(event.getMacs())) {
            return;
        }
        switch (event.getAction()) {
            case FORGET:
            case RESET:
            case MOVE_SITE:
            case DISCONNECTED:
                OswRoutingCacheManager.removeRoutes(event.getDescription(), event.getMacs());
                break;
            // Any other action leaves the cache untouched and is only logged.
            default:
                logger.warn("Not Support to Clean Routing Cache, EventType:{}", event.getAction());
        }
    }
}
