/*
 * Subscribes the DDNS listeners to the event bus. Gateway device notices go to the gateway
 * listener, and site events go to the site-delete listener. All three collaborators arrive through
 * setters, so registerListeners is only meaningful after injection.
 */
package com.jaltatia.omada.ddns.monitor;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.ddns.monitor.handler.GatewayEventListener;
import com.jaltatia.omada.ddns.monitor.handler.SiteDeleteListener;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;

/**
 * Event listener init
 */
@KeepClassNameAndSetter
public class EventListenerInit {

    private EventBusService eventBusService;
    private GatewayEventListener gatewayEventListener;
    private SiteDeleteListener siteDeleteListener;

    public void registerListeners() {
        eventBusService.register(EventType.DEVICE_EVENT, gatewayEventListener);
        eventBusService.register(EventType.SITE_EVENT, siteDeleteListener);
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setGatewayEventListener(GatewayEventListener gatewayEventListener) {
        this.gatewayEventListener = gatewayEventListener;
    }

    /**
     * The setter name, not the field name, is the property name that setter-based wiring sees.
     */
    public void setDdnsSiteDeleteListener(SiteDeleteListener ddnsSiteDeleteListener) {
        this.siteDeleteListener = ddnsSiteDeleteListener;
    }
}
