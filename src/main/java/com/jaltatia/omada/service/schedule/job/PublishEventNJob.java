/*
 * Posts this job's schedule object to the event bus as a SCHEDULE_N event when the schedule fires,
 * leaving all handling to subscribers of that type. init must run first so that eventBusService is
 * set.
 */
package com.jaltatia.omada.service.schedule.job;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.service.schedule.ScheduleJobBase;

public class PublishEventNJob extends ScheduleJobBase {

    private EventBusService eventBusService;

    public PublishEventNJob(BaseScheduleDO bsdo) {
        super(bsdo);
    }

    @Override
    public void init() {
        this.eventBusService = SpringContextHolder.getBean(EventBusService.class);
    }


    @Override
    public void run() {
        eventBusService.post(EventType.SCHEDULE_N, getScheduleDO());
    }
}
