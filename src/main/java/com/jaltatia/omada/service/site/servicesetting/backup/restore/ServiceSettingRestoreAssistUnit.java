/*
 * Empties the stored DDNS entries and the reboot and PoE schedules before a restore, then cancels
 * the scheduled tasks through a task manager that is set by setter rather than autowired. The
 * SNMP, UPnP and SSH site settings are not deleted here.
 */
package com.jaltatia.omada.service.site.servicesetting.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepository;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Empties the service-setting data before a restore.
 */
@KeepClassNameAndSetter
public class ServiceSettingRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private DdnsRepository ddnsRepository;
    @Autowired
    private RebootScheduleRepository rebootScheduleRepository;
    @Autowired
    private PoeScheduleRepository poeScheduleRepository;
    /**
     * Only setScheduleTaskManager fills this field, so clear throws a NullPointerException if it
     * runs first.
     */
    private ScheduleTaskManager scheduleTaskManager;

    @Override
    public void clear() {
        ddnsRepository.deleteAll();
        rebootScheduleRepository.deleteAll();
        poeScheduleRepository.deleteAll();
        // Because cancellation comes last, a missing task manager fails only after all three
        // repositories are already emptied.
        scheduleTaskManager.cancelAllTasks();
    }

    /**
     * This must be set before clearData runs, since clearData calls it unconditionally.
     */
    public void setScheduleTaskManager(ScheduleTaskManager taskManager) {
        this.scheduleTaskManager = taskManager;
    }
}
