package com.jaltatia.omada.service.site.servicesetting.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;

import java.time.LocalDateTime;

/**
 * Schedule records and the tasks that run them, addressed by site id and schedule id.
 */
public interface ScheduleService {
    /**
     * Add Poe schedule
     */
    OperationResponse addPoeSchedule(PoeScheduleDO poeSchedule);

    /**
     * Update Poe schedule
     */
    OperationResponse updatePoeSchedule(PoeScheduleDO poeSchedule);

    /**
     * Delete poe schedule
     * @param siteId site id
     * @param poeSchId poe schedule id
     */
    OperationResponse deletePoeSchedule(String siteId, String poeSchId);
    /**
     * cancel poe schedule
     * @param schedule poe schedule
     */
    void cancelPoeSchedule(PoeScheduleDO schedule);
    /**
     * judge poe schedule is due
     * @param schedule schedule
     * @param now DateTime for now
     * @return true is due
     */
    boolean isPoeScheduleDue(PoeScheduleDO schedule, LocalDateTime now);

    /**
     * Add Reboot schedule
     */
    OperationResponse addRebootSchedule(RebootScheduleDO rebootSchedule);

    /**
     * Update Reboot Schedule
     */
    OperationResponse updateRebootSchedule(RebootScheduleDO rebootSchedule);

    /**
     * Delete reboot schedule
     * @param siteId site id
     * @param rebootSchId reboot schedule id
     */
    OperationResponse deleteRebootSchedule(String siteId, String rebootSchId);

    /**
     * Add schedule
     */
    OperationResponse addSchedule(ScheduleDO scheduleDO);

    /**
     * Update schedule with the scheduleDO
     */
    void updateSchedule(ScheduleDO scheduleDO);

    /**
     * Delete all task of the site
     */
    void removeSiteTasks(String siteId);

    void rescheduleBaseTask(BaseScheduleDO schedule);

    void scheduleBaseTask(BaseScheduleDO schedule);

    /**
     * Enable task which is disabled
     */
    void resumeScheduleTask(String site, String scheduleId);

    /**
     * Cancel task
     */
    void cancelScheduleTask(String site, String scheduleId);

    /**
     * Disable task
     */
    void pauseScheduleTask(String site, String scheduleId);

    void removeSiteSchedules(String site);

    /**
     * Enable/Disable all tasks
     */
    void setSchedulesEnabled(boolean enable);

    /**
     * when time adjust, restart schedule
     * @param site
     * @param scheduleId
     */
    void restartScheduleTask(String site, String scheduleId);

    OperationResponse getSiteScheduleStatus(String siteId);

    void cancelDstTask(String site);

    /**
     * disable all schedule tasks
     * @param site site id
     */
    void disableSiteSchedules(String site);
    /**
     * Configure auto backup config
     * @param autoBackupScheduleDO
     */
    OperationResponse configureAutoBackup(AutoBackupScheduleDO autoBackupScheduleDO);

    void clearSiteTasks(String site);

    /**
     * scheduleTimeMs is in milliseconds; isEnable says whether the task should be active.
     */
    void scheduleTimedTask(String scheduleType, String taskName, boolean isEnable, long scheduleTimeMs, DstInfo dstInfo);
}
