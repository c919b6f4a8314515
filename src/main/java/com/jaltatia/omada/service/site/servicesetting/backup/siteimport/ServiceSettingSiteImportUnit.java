/*
 * Restores a site's service settings from a backup into the target site. A `ServiceSettingDTO` is
 * read from the backup, and the DDNS, SNMP, UPnP and SSH settings are saved first. Next the reboot
 * and PoE schedules are saved, and finally a task is started for each saved schedule that is
 * enabled. Every restored record gets a null id and is bound to the target site. Schedule-profile
 * and LAN network ids are translated through the `mappings` built earlier in the restore. The
 * repositories are autowired, but the task manager comes from a setter.
 */
package com.jaltatia.omada.service.site.servicesetting.backup.siteimport;

import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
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
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.constant.RestoreKey;
@KeepClassNameAndSetter
public class ServiceSettingSiteImportUnit implements SiteImportUnit {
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
    /**
     * Not autowired, so it must be injected through `setScheduleTaskManager` before `importSite`
     * reaches task registration.
     */
    private ScheduleTaskManager scheduleTaskManager;

    @Override
    public void importSite(BackupReader backupReader, String[] fileNames, String site, Map<String, Map<String, String>> mappings) throws IOException {
        // The whole service-setting section of the backup is one `ServiceSettingDTO`, so the
        // `fileNames` argument is not consulted here.
        ServiceSettingDTO serviceDTO = (ServiceSettingDTO) backupReader.read(ServiceSettingDTO.class);
        // Settings are written before schedules, so a settings failure throws before any schedule
        // is saved or started.
        importSite(serviceDTO, site, mappings);

        List<RebootScheduleDO> rebootSchedules = serviceDTO.getRebootSchs();
        for(RebootScheduleDO rebootScheduleDO: rebootSchedules) {
            // The backup's id is dropped and the target site set, so the repository receives no id
            // from the source site.
            rebootScheduleDO.setId(null);
            rebootScheduleDO.setSite(site);
        }
        // The returned collection is kept, so tasks are later built from what the repository saved
        // rather than from the DTO objects.
        rebootSchedules = CollectionConverter.toList(rebootScheduleRepository.saveAll(rebootSchedules));

        List<PoeScheduleDO> poeSchedules = serviceDTO.getPoeSchs();
        for(PoeScheduleDO poeScheduleDO: poeSchedules) {
            poeScheduleDO.setId(null);
            poeScheduleDO.setSite(site);
            // Requires a `SCHEDULE_PROFILE` entry in `mappings`, mapping backed-up profile ids to
            // target ids. For example, if "p1" maps to "p9", the schedule is stored with "p9"; an
            // id absent from the map becomes null.
            poeScheduleDO.setScheduleProfileId(mappings.get(RestoreKey.SCHEDULE_PROFILE.getKey()).get(poeScheduleDO.getScheduleProfileId()));
        }
        poeSchedules = CollectionConverter.toList(poeScheduleRepository.saveAll(poeSchedules));
        // Called only after both `saveAll` calls, so jobs start only for schedules already stored.
        registerScheduleTasks(rebootSchedules, poeSchedules);
    }

    /**
     * Casts `siteSettings` to `ServiceSettingDTO`. The SNMP, UPnP and SSH settings must each be
     * non-null, since each is dereferenced. Reaching the end returns `SUCCESS`; failures surface
     * as exceptions.
     */
    public OperationResponse importSite(Object siteSettings, String siteId, Map<String, Map<String, String>> mappings) throws IOException{
        List<DdnsDO> ddnsDOS = ((ServiceSettingDTO) siteSettings).getDdnss();
        for (DdnsDO ddnsDO: ddnsDOS) {
            ddnsDO.setId(null);
            ddnsDO.setSite(siteId);
        }
        ddnsRepository.saveAll(ddnsDOS);
        SnmpSettingDO snmpSettingDO = ((ServiceSettingDTO) siteSettings).getSnmpSetting();
        snmpSettingDO.setId(null);
        snmpSettingDO.setSite(siteId);
        siteSettingRepository.save(snmpSettingDO);

        // Read up front but only used when UPnP has network ids, so a missing `LAN_NETWORK` entry
        // matters only in that case.
        Map<String, String> lanIdsMapping = mappings.get(RestoreKey.LAN_NETWORK.getKey());
        UpnpSettingDO upnpSettingDO = ((ServiceSettingDTO) siteSettings).getUpnpSetting();
        upnpSettingDO.setId(null);
        upnpSettingDO.setSite(siteId);
        // A null or empty list is stored as is, skipping the id translation.
        if (!CollectionUtils.isEmpty(upnpSettingDO.getNetworkIds())) {
            // The backed-up network ids and the LAN mapping go to `CollectionConverter.mapValues`,
            // and its result replaces the list.
            upnpSettingDO.setNetworkIds(CollectionConverter.mapValues(upnpSettingDO.getNetworkIds(), lanIdsMapping));
        }
        siteSettingRepository.save(upnpSettingDO);

        SshSettingDO sshSettingDO = ((ServiceSettingDTO) siteSettings).getSshSetting();
        sshSettingDO.setId(null);
        sshSettingDO.setSite(siteId);
        siteSettingRepository.save(sshSettingDO);
        return OperationResponse.SUCCESS;
    }

    /**
     * Reboot tasks are started before PoE tasks. A schedule whose status is false is saved but
     * gets no task.
     */
    private void registerScheduleTasks(List<RebootScheduleDO> rebootSchedules, List<PoeScheduleDO> poeSchedules) {
        for (RebootScheduleDO rebootScheduleDO : rebootSchedules) {
            if (rebootScheduleDO.getStatus()) {
                scheduleTaskManager.startTask(ScheduleJobFactory.createJob(rebootScheduleDO));
            }
        }

        for (PoeScheduleDO poeScheduleDO : poeSchedules) {
            if (poeScheduleDO.getStatus()) {
                scheduleTaskManager.startTask(ScheduleJobFactory.createJob(poeScheduleDO));
            }
        }
    }

    /**
     * Setter injection for the task manager used in `registerScheduleTasks`.
     */
    public void setScheduleTaskManager(ScheduleTaskManager scheduleTaskManager) {
        this.scheduleTaskManager = scheduleTaskManager;
    }
}
