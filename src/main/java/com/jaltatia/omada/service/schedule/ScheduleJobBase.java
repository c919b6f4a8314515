package com.jaltatia.omada.service.schedule;

import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;

import org.springframework.scheduling.support.CronTrigger;

/**
 * define a scheduleJob abstract class
 * The main purpose is to extract common methods in jobs and define schedule methods
 */
public abstract class ScheduleJobBase extends LockWrapperService implements ScheduleTask{
    private BaseScheduleDO scheduleDO;

    /**
     * init() runs at the end of this constructor, before any subclass field initializers or
     * constructor body, so init may only read scheduleDO.
     */
    public ScheduleJobBase(BaseScheduleDO scheduleDO){
        this.scheduleDO = scheduleDO;
        init();
    }

    /**
     * get scheduleDO
     */
    public BaseScheduleDO getScheduleDO() {
        return scheduleDO;
    }

    /**
     * get cron from scheduleDO
     */
    @Override
    public String getCron() {
        return scheduleDO.getScheduleCron();
    }

    /**
     * get nextExecute time
     */
    @Override
    public Long getNextExecute() {
        return scheduleDO.getNextExecute();
    }

    /**
     * get timezoneId
     */
    @Override
    public String getTimezoneId() {
        return scheduleDO.getTimezoneId();
    }

    /**
     * get task id from scheduleDO
     */
    @Override
    public String getTaskId() {
        return scheduleDO.getId();
    }

    /**
     * get dstKey
     */
    @Override
    public String getDstKey() {
        return scheduleDO.getDstKey();
    }

    /**
     * create cronTrigger
     */
    @Override
    public CronTrigger createTrigger() {
        // Rebuilt from the DO's current cron, timezone and DST key on every call.
        return ScheduleTimeCalculator.createCronTrigger(getCron(), getTimezoneId(), getDstKey());
    }

    /**
     * Initializing different tasks variables from DO object
     */
    public abstract void init();
}
