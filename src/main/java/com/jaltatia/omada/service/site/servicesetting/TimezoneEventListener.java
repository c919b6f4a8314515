/*
 * Passes a time zone, delivered as the event payload, on to ScheduleService; ServiceSettingInit
 * registers it for TIMEZONE_CHANGED events, and its ScheduleService must be set through the setter
 * before any event arrives.
 */
package com.jaltatia.omada.service.site.servicesetting;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class TimezoneEventListener implements EventListener<Object> {
    private static final Logger log = LoggerFactory.getLogger(TimezoneEventListener.class);

    private ScheduleService scheduleService;

    @Subscribe
    @Override
    public void onEvent(Object obj) {
        if (obj == null) {
            log.warn("TimezoneEventListener param timeZone error");
        }
        // The payload must be a String; any other type fails here with a ClassCastException.
        String timeZone = (String) obj;

        // The cast string goes to updateGlobalTimeZone unchanged, with no format check here.
        scheduleService.updateGlobalTimeZone(timeZone);
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }
}
