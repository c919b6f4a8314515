/*
 * Reacts to device notices from the event bus, and only to notices whose device type is switch. On
 * a reboot notice, both the networks and the static routes of every listed switch are deleted
 * through the switch service. Scheduled, delete and model-change notices are accepted with no
 * action, and any other action is logged. Both setters must run before register, because register
 * and the reboot handling use the injected services.
 */
package com.jaltatia.omada.service.device.osw.handler;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.service.device.osw.SwitchService;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class OswEventListener implements EventListener<DeviceNotice> {
    private EventBusService eventBusService;
    private SwitchService switchService;

    /**
     * Uses eventBusService, so setEventBusService must have been called first; otherwise this
     * throws a NullPointerException.
     */
    public void register() {
        eventBusService.register(EventType.DEVICE, this);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceNotice event) {
        // Calling equals on the constant means a notice with a null device type is dropped here
        // instead of failing.
        if (!DeviceTypeEnum.SWITCH.equals(event.getDeviceType())) {
            return;
        }
        // A switch statement on a null enum throws a NullPointerException, so a missing action is
        // logged and dropped before the switch.
        if (event.getAction() == null) {
            log.warn("invalid DeviceEvent {}, missing event type", event);
            return;
        }
        switch (event.getAction()) {
            case SCHEDULED:
                break;
            case REBOOT:
                // For each MAC, networks are deleted before static routes, and the same identifier
                // is passed to both calls.
                event.getMacs().forEach(deviceId->{
                    switchService.deleteSwitchNetworks(deviceId);
                    switchService.deleteSwitchStaticRoutes(deviceId);
                });

                break;
            case DELETE:
                break;
            case MODEL_CHANGE:
                break;
            default:
                log.warn("Not Support EventType:{} for Switch.", event.getAction());
                break;
        }
    }

    public void setSwitchService(SwitchService switchService) {
        this.switchService = switchService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
