/*
 * Adds hotspot client traffic from bus events to local-user or voucher totals. register()
 * subscribes this listener on the event bus under CLIENT_AUTH, and onEvent then picks the service
 * from the event's auth type. The three services arrive through setters and are used without null
 * checks, so they must be set before register() and before any event arrives.
 */
package com.jaltatia.omada.service.auth.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.client.HotspotTrafficUpdateEvent;
import com.jaltatia.omada.service.auth.LocalUserService;
import com.jaltatia.omada.service.auth.VoucherService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class HotspotEventListener implements EventListener<HotspotTrafficUpdateEvent> {
    private static final Logger logger = LoggerFactory.getLogger(HotspotEventListener.class);

    private VoucherService voucherService;
    private LocalUserService localUserService;
    private EventBusService eventBusService;


    /**
     * Each auth-data entry is passed on as its key (the username or voucher code), the event's site
     * and its Long value. An empty map adds nothing. Any other auth type is only logged, so the
     * event is dropped without an error.
     */
    @Subscribe
    @Override
    public void onEvent(HotspotTrafficUpdateEvent event) {
        // A null auth type makes the enum switch throw NullPointerException; it does not reach the
        // default branch.
        switch (event.getType()) {
            case LOCAL_USER:
                // Entries are added one at a time, so an exception from the service stops the loop
                // and the remaining entries are not added.
                for (Map.Entry<String, Long> vo : event.getUsernameOrCodeMap().entrySet()) {
                    localUserService.addLocalUserTraffic(vo.getKey(), event.getSite(), vo.getValue());
                }
                break;
            case VOUCHER:
                for (Map.Entry<String, Long> vo : event.getUsernameOrCodeMap().entrySet()) {
                    voucherService.addVoucherTraffic(vo.getKey(), event.getSite(), vo.getValue());
                }
                break;
            default:
                logger.warn("Unsupported auth type found {}", event.getType());
                break;

        }
    }

    /**
     * Needs setEventBusService to have run first.
     */
    public void register() {
        eventBusService.register(EventType.CLIENT_AUTH, this);
    }

    /**
     * Only reflection or code inside this class can construct it, so instances are built and then
     * wired through the setters.
     */
    private HotspotEventListener() {
    }

    public void setVoucherService(VoucherService voucherService) {
        this.voucherService = voucherService;
    }

    public void setLocalUserService(LocalUserService localUserService) {
        this.localUserService = localUserService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
