/*
 * Restores service settings from a current-format backup entry by reading one ServiceSettingDTO
 * and saving each part through its matching repository. The entities are saved as read, with
 * whatever site and ids they already carry. After the reboot and PoE schedules are saved,
 * restoreSchedules starts a task for each enabled one. scheduleTaskManager is supplied through its
 * setter rather than autowired, and it must be set before restore runs whenever any schedule is
 * enabled.
 */
package com.jaltatia.omada.service.site.servicesetting.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.schedule.ScheduleJobFactory;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;
import com.jaltatia.omada.service.site.servicesetting.backup.dto.ServiceSettingDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ServiceSettingRestoreUnitV40000 extends RestoreUnit {
    @Autowired
    private DdnsRepository ddnsRepository;
    @Autowired
    private SiteSettingRepository siteSettingRepository;
    @Autowired
    private RebootScheduleRepository rebootScheduleRepository;
    @Autowired
    private PoeScheduleRepository poeScheduleRepository;
    @Autowired
    private ScheduleRepository scheduleRepository;
    private ScheduleTaskManager scheduleTaskManager;

    @Override
    public void restore(BackupReader backupReader, String[] entrySequence,
                        Map<RestoreKey, Object> restoreKeys) throws IOException {
        // The cast expects the DTO type that ServiceSettingBackupUnit writes.
        ServiceSettingDTO serviceSettingDTO = (ServiceSettingDTO) backupReader.read(ServiceSettingDTO.class);
        ddnsRepository.saveAll(serviceSettingDTO.getDdnss());
        siteSettingRepository.save(serviceSettingDTO.getSnmpSetting());
        siteSettingRepository.save(serviceSettingDTO.getUpnpSetting());
        siteSettingRepository.save(serviceSettingDTO.getSshSetting());
        // The schedules are saved first, and the same lists are then passed on to start their
        // tasks.
        rebootScheduleRepository.saveAll(serviceSettingDTO.getRebootSchs());
        poeScheduleRepository.saveAll(serviceSettingDTO.getPoeSchs());
        restoreSchedules(serviceSettingDTO.getRebootSchs(), serviceSettingDTO.getPoeSchs());
    }

    /**
     * Disabled schedules are skipped, and reboot tasks start before PoE tasks. For example, two
     * reboot schedules with status true and false plus one enabled PoE schedule start two tasks. A
     * null list for either schedule type fails here.
     */
    private void restoreSchedules(List<RebootScheduleDO> rebootScheduleDOs, List<PoeScheduleDO> poeScheduleDOs) {
        for (RebootScheduleDO rebootScheduleDO : rebootScheduleDOs) {
            if (!rebootScheduleDO.getStatus()) {
                continue;
            }
            this.scheduleTaskManager.startTask(ScheduleJobFactory.createJob(rebootScheduleDO));
        }
        for (PoeScheduleDO poeScheduleDO : poeScheduleDOs) {
            if (!poeScheduleDO.getStatus()) {
                continue;
            }
            this.scheduleTaskManager.startTask(ScheduleJobFactory.createJob(poeScheduleDO));
        }
    }

    public void setScheduleTaskManager(ScheduleTaskManager taskManager) {
        this.scheduleTaskManager = taskManager;
    }
}
