/*
 * Reacts to device notices on the event bus by removing newly adopted devices from site-level
 * configuration. After the three setters have run, register subscribes this listener for DEVICE
 * events, and Guava's @Subscribe marks onEvent as the handler. On ADOPT_SUCCESS it holds the site
 * lock while it removes each device from reboot schedules, and for access points also from PoE
 * schedules and ACLs. All other actions are ignored.
 */
package com.jaltatia.omada.service.site;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.util.List;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SiteConfDeviceEventListener implements EventListener<DeviceNotice> {

    private static final Logger logger = LoggerFactory.getLogger(SiteConfDeviceEventListener.class);

    private EventBusService eventBusService;

    private AclService aclService;

    private ScheduleService scheduleService;

    /**
     * Must run after setEventBusService, because it dereferences the field directly.
     */
    public void register() {
        eventBusService.register(EventType.DEVICE, this);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceNotice event) {
        // A notice without an action cannot be dispatched, so it is logged and dropped.
        if (event.getAction() == null) {
            logger.warn("invalid DeviceEvent {}, missing event type", event);
            return;
        }
        logger.debug("going to handle {} for devices {}", event.getAction(), event.getMacs());
        switch (event.getAction()) {
        case ADOPT_SUCCESS:
            // The per-site lock serializes these removals with other work that takes the same
            // site's lock. The finally block releases it even when a removal throws, and any
            // devices later in the list are then left unprocessed.
            Lock lockDev = SiteLockManager.getLock(event.getSiteId());
            lockDev.lock();
            try {
                for (String deviceId : event.getMacs()) {
                    scheduleService.removeDeviceFromRebootSchedules(deviceId);
                    // Reboot schedule cleanup runs for every device type. PoE schedule and ACL
                    // cleanup run only when the notice's type is AP; a null type fails the equals
                    // check and skips them.
                    if (DeviceTypeEnum.AP.equals(event.getDeviceType())) {
                        scheduleService.removeDeviceFromPoeSchedules(event.getSiteId(), deviceId);
                        aclService.removeDeviceFromAcls(event.getSiteId(), deviceId);
                    }
                }
            } finally {
                lockDev.unlock();
            }
            break;
        default:
            break;
        }
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }
}
