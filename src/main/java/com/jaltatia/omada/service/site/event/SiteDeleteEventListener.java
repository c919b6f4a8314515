/*
 * Cleans up after a deleted site. Subscription and the null-type and blank-key checks come from
 * the base listener. Every action other than DELETE is ignored. For a deletion it removes the
 * site's VPN records, evicts its per-site caches and cancels its scheduled DST and hotspot traffic
 * tasks.
 */
package com.jaltatia.omada.service.site.event;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnIpSecCacheManager;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnTunnelCacheManager;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;
import com.jaltatia.omada.service.site.transmission.portforwardcache.PortForwardCacheManager;
import com.jaltatia.omada.service.site.transmission.portforwardcache.SortedPortForwardCacheManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  handle SITE_EVENT of SiteEventAction.DELETE_SITE.
 */
@KeepClassNameAndSetter
public class SiteDeleteEventListener extends AbstractSiteEventListener {
    private static final Logger logger = LoggerFactory.getLogger(SiteDeleteEventListener.class);
    @Autowired
    private VpnRepository vpnRepository;
    /**
     * Set through its setter; handleEvent uses it for the final task cancellations.
     */
    private ScheduleService scheduleService;

    @AllowConcurrentEvents
    @Override
    public void handleEvent(SiteEvent siteEvent) {
        // The base listener delivers every site event, so each listener filters for its own
        // action.
        if (!SiteEventAction.DELETE.equals(siteEvent.getEventType())) {
            return;
        }

        String siteKey = siteEvent.getSiteKey();
        logger.info("Handle Site {} delete event.", siteKey);

        // delete vpn and portforward info when delete site
        vpnRepository.deleteBySite(siteKey);
        // Records whose remote end is the deleted site are removed as well as those belonging to
        // it.
        vpnRepository.deleteByRemoteSite(siteKey);

        // These cache managers are static and keyed by site key; evicting here keeps VPN,
        // port-forward and DST entries of the site from outliving it.
        OsgVpnIpSecCacheManager.remove(siteKey);
        OsgVpnTunnelCacheManager.remove(siteKey);
        SortedPortForwardCacheManager.removeCache(siteKey);
        PortForwardCacheManager.removeCache(siteKey);
        DstInfoCacheManager.evictDstInfo(siteKey);

        // Tasks are cancelled last, after the records and caches for the site are gone.
        scheduleService.cancelDstTask(siteKey);
        scheduleService.cancelHotspotTrafficTasks(siteKey);
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

}
