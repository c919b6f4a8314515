/*
 * Abstract base, so only subclasses are instantiated. Its id is null until setId is called.
 */
package com.jaltatia.omada.service.schedule.cache;

/**
 * A schedule kept in ScheduleCache; its id is the id of the scheduled task.
 */
public abstract class RealTimeSchedule {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
