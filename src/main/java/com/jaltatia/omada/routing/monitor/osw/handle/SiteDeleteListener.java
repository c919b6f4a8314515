/*
 * On a site delete event, asks both the gateway routing cache and the switch routing cache to drop
 * what they hold for that site. The blank-key check runs before the action check, so a blank key
 * is logged for any event type. Other non-delete events return silently.
 */
package com.jaltatia.omada.routing.monitor.osw.handle;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;
import com.jaltatia.omada.routing.monitor.osg.cache.OsgRoutingCache;
import com.jaltatia.omada.routing.monitor.osw.cache.OswRoutingCacheManager;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SiteDeleteListener implements EventListener<SiteEvent> {

    private static final Logger logger = LoggerFactory.getLogger(SiteDeleteListener.class);

    @Override
    @Subscribe
    public void onEvent(SiteEvent siteEvent) {
        String siteKey = siteEvent.getSiteKey();
        if (StringUtils.isBlank(siteEvent.getSiteKey())) {
            logger.warn("siteKey is empty, can not handle this event, event info : {}", siteEvent);
            return;
        }
        // Any action other than DELETE passes through with no effect.
        if (!SiteEventAction.DELETE.equals(siteEvent.getEventType())) {
            return;
        }
        // osg routing对象删除该站点下的所有osg网关下的缓存
        OsgRoutingCache.removeRoutes(siteKey);
        // osw routing对象删除该站点下的所有osw下的缓存
        OswRoutingCacheManager.removeSite(siteKey);
    }
}
