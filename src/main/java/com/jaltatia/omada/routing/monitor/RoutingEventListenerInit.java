/*
 * Registers the routing listeners on the event bus: the gateway and switch listeners subscribe to
 * the DEVICE topic and the site-delete listener to SITE_DELETE. The bus service and the three
 * listeners arrive through setters, so registerListeners must run only after all four are set.
 * RoutingInit calls it after the inform handlers are registered.
 */
package com.jaltatia.omada.routing.monitor;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventTopic;
import com.jaltatia.omada.routing.monitor.osg.handle.OsgRoutingEventListener;
import com.jaltatia.omada.routing.monitor.osw.handle.OswRoutingEventListener;
import com.jaltatia.omada.routing.monitor.osw.handle.SiteDeleteListener;

@KeepClassNameAndSetter
public class RoutingEventListenerInit {

    private EventBusService eventBusService;

    private OsgRoutingEventListener osgRoutingEventListener;

    private OswRoutingEventListener oswRoutingEventListener;

    private SiteDeleteListener siteDeleteListener;

    /**
     * Both device listeners share the DEVICE topic, so each device notice reaches both and each
     * filters it by its own rules; OsgRoutingEventListener, for one, ignores non-gateway notices.
     */
    public void registerListeners() {

        eventBusService.register(EventTopic.DEVICE, osgRoutingEventListener);

        eventBusService.register(EventTopic.DEVICE, oswRoutingEventListener);

        eventBusService.register(EventTopic.SITE_DELETE, siteDeleteListener);

    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setOsgRoutingEventListener(OsgRoutingEventListener osgRoutingEventListener) {
        this.osgRoutingEventListener = osgRoutingEventListener;
    }

    public void setOswRoutingEventListener(OswRoutingEventListener oswRoutingEventListener) {
        this.oswRoutingEventListener = oswRoutingEventListener;
    }

    public void setSiteDeleteListener(SiteDeleteListener siteDeleteListener) {
        this.siteDeleteListener = siteDeleteListener;
    }
}
