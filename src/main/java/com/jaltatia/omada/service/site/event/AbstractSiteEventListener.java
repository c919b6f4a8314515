/*
 * Base for listeners of site events. register subscribes the instance to the SITE_EVENT channel of
 * the injected bus service, and the Guava subscriber onEvent drops events that have no event type
 * or no site key. It passes every other event to the subclass's handleEvent. The bus service must
 * be set through its setter before register is called.
 */
package com.jaltatia.omada.service.site.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.site.SiteEvent;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  handle site event.
 */
@KeepClassNameAndSetter
public abstract class AbstractSiteEventListener extends LockWrapperService implements EventListener<SiteEvent> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractSiteEventListener.class);
    private EventBusService eventBusService;

    /**
     * register onEvent().
     */
    public void register() {
        // The bus delivers SITE_EVENT events to onEvent only after this call; a null
        // eventBusService here fails with a NullPointerException.
        eventBusService.register(EventType.SITE_EVENT, this);
    }

    @Subscribe
    @Override
    public void onEvent(SiteEvent siteEvent) {
        // The checks run in order, so an event missing both fields is logged once, for the null
        // type.
        if (siteEvent.getEventType() == null) {
            logger.warn("eventType is null, can not handle this event, event info : {}", siteEvent);
            return;
        }
        if (StringUtils.isBlank(siteEvent.getSiteKey())) {
            logger.warn("siteKey is empty, can not handle this event, event info : {}", siteEvent);
            return;
        }
        handleEvent(siteEvent);
    }

    /**
     * Receives only events whose type is non-null and whose site key is not blank, so subclasses
     * need not repeat those checks.
     */
    protected abstract void handleEvent(SiteEvent siteEvent);

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

}
