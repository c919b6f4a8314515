/*
 * Reacts to site events from the event bus: when a site is added and its record can be loaded
 * through SiteRepoService, the schedules of that site are restarted through ScheduleService. Both
 * collaborators arrive through setters, which must run before any event does, because handleEvent
 * uses them without null checks.
 */
package com.jaltatia.omada.service.site.servicesetting;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.site.event.AbstractSiteEventListener;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SiteCreateEventListener extends AbstractSiteEventListener {
    private static final Logger log = LoggerFactory.getLogger(SiteCreateEventListener.class);

    private ScheduleService scheduleService;
    private SiteRepoService siteRepoService;

    @Override
    protected void handleEvent(SiteEvent siteEvent) {
        // Null events and every action other than CREATE are ignored.
        if (siteEvent == null || !SiteEventAction.ADD.equals(siteEvent.getEventType())) return;
        String site = siteEvent.getSiteKey();
        // Acts only when the site record is found; otherwise it warns and returns without touching
        // schedules.
        if (siteRepoService.getSite(site) == null) {
            log.warn("Site {} does not exits.", site);
            return;
        }
        // The restart is keyed by the site key taken from the event, the same key used for the
        // lookup above.
        scheduleService.restartSiteSchedules(site);
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }
}
