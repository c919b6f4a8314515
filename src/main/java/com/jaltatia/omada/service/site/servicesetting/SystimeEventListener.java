/*
 * Restarts all schedule tasks through ScheduleService when onEvent is called; ServiceSettingInit
 * registers it for SYSTIME_CHANGED events.
 */
package com.jaltatia.omada.service.site.servicesetting;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

@KeepClassNameAndSetter
public class SystimeEventListener implements EventListener<Object> {
    private ScheduleService scheduleService;

    @Subscribe
    @Override
    public void onEvent(Object obj) {
        // The payload is never read, so any event object triggers the same full restart.
        scheduleService.restartAllTasks(true);
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }
}
