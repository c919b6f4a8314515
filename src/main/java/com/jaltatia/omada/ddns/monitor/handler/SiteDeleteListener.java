/*
 * Clears cached state for a site when that site is deleted. onEvent drops events with a blank site
 * key after logging a warning, ignores every action other than DELETE, and only then evicts the
 * key from DDnsCache.
 */
package com.jaltatia.omada.ddns.monitor.handler;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.ddns.monitor.cache.DDnsCache;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Listener for site delete events
 */
@KeepClassNameAndSetter
@Component("ddnsSiteDeleteListener")
public class SiteDeleteListener implements EventListener<SiteEvent> {
    private static final Logger logger = LoggerFactory.getLogger(SiteDeleteListener.class);

    /**
     * Guava's EventBus calls this once the listener is registered on a bus.
     */
    @Subscribe
    @Override
    public void onEvent(final SiteEvent event) {
        String siteKey = event.getSiteKey();
        // The blank check runs before the action check, so even a non-delete event with a blank
        // key logs a warning.
        if (StringUtils.isBlank(event.getSiteKey())) {
            logger.warn("siteKey is empty, can not handle this event, event info : {}", event);
            return;
        }

        if (!SiteEventAction.DELETE.equals(event.getEventType())) {
            return;
        }
        DDnsCache.evict(siteKey);
    }
}
