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
     * requeue poe schedule
     * @param schedule poe schedule
     */
    void reschedulePoeSchedule(PoeScheduleDO schedule);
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
     * Check whether any poe schedule uses the schedule profile
     */
    OperationResponse checkScheduleProfileInUse(ScheduleDO scheduleDO);

    /**
     * Requeue every poe schedule that uses the schedule profile
     */
    void reschedulePoeSchedulesByProfile(ScheduleDO scheduleDO);

    /**
     * Cancel the task with this id
     */
    void cancelTask(String taskId);

    void rescheduleBaseTask(BaseScheduleDO schedule);

    void scheduleBaseTask(BaseScheduleDO schedule);

    /**
     * Start the hotspot traffic tasks of the site
     */
    void startHotspotTrafficTasks(String site, String timeZone);

    /**
     * Remove the device from the site's poe schedules
     */
    void removeDeviceFromPoeSchedules(String site, String deviceMac);

    /**
     * Apply a new time zone to the site's schedules
     */
    void updateSiteTimeZone(String site, String timeZone);

    void removeDeviceFromRebootSchedules(String deviceMac);

    /**
     * Restart all tasks
     */
    void restartAllTasks(boolean enable);

    /**
     * when time adjust, restart the hotspot traffic tasks
     * @param site
     * @param timeZone
     */
    void restartHotspotTrafficTasks(String site, String timeZone);

    OperationResponse restartSiteSchedules(String siteId);

    void cancelDstTask(String site);

    /**
     * apply the global time zone to the global dst and auto backup tasks
     * @param timeZone time zone id
     */
    void updateGlobalTimeZone(String timeZone);
    /**
     * Configure auto backup config
     * @param autoBackupScheduleDO
     */
    OperationResponse configureAutoBackup(AutoBackupScheduleDO autoBackupScheduleDO);

    void cancelHotspotTrafficTasks(String site);

    /**
     * scheduleTimeMs is in milliseconds; isEnable says whether the task should be active.
     */
    void scheduleDstTask(String site, String timeZone, boolean isEnable, long scheduleTimeMs, DstInfo dstInfo);
}
