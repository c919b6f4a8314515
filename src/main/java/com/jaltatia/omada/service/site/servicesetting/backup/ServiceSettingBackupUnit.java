/*
 * Gathers one site's service settings into a single ServiceSettingDTO for backup: its DDNS
 * entries, its SNMP, UPnP and SSH setting entries, and its reboot and PoE schedules. resolveData,
 * the BackupUnit override, passes the site straight to loadSettings. loadSettings fills each DTO
 * field from one repository lookup, so the DTO holds what is stored at the moment of the call.
 * ServiceSettingRestoreUnitV40000 reads the same DTO type back.
 */
package com.jaltatia.omada.service.site.servicesetting.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.constant.ScheduleType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.site.servicesetting.backup.dto.ServiceSettingDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ServiceSettingBackupUnit extends BackupUnit<ServiceSettingDTO> {
    @Autowired
    private DdnsRepository ddnsRepository;
    @Autowired
    private SiteSettingRepository siteSettingRepository;
    @Autowired
    private RebootScheduleRepository rebootScheduleRepository;
    @Autowired
    private PoeScheduleRepository poeScheduleRepository;

    /**
     * The three site-setting lookups share one repository and differ only by the key string and
     * the entry class passed with it, so each key must stay paired with its class. Both schedule
     * lookups filter by a ScheduleType value, so the reboot list and the PoE list each hold only
     * their own type.
     */
    protected ServiceSettingDTO loadSettings(String site) {
        ServiceSettingDTO serviceSettingDTO = new ServiceSettingDTO();
        serviceSettingDTO.setDdnss(ddnsRepository.findBySite(site));
        serviceSettingDTO.setSnmpSetting(siteSettingRepository.findByKeyAndSiteAndEntryClass("snmp", site, SnmpSettingDO.class));
        serviceSettingDTO.setUpnpSetting(siteSettingRepository.findByKeyAndSiteAndEntryClass("upnp", site, UpnpSettingDO.class));
        serviceSettingDTO.setSshSetting(siteSettingRepository.findByKeyAndSiteAndEntryClass("ssh", site, SshSettingDO.class));
        serviceSettingDTO.setRebootSchs(rebootScheduleRepository.findBySiteAndScheduleType(site, ScheduleType.REBOOT.getValue()));
        serviceSettingDTO.setPoeSchs(poeScheduleRepository.findBySiteAndScheduleType(site, ScheduleType.POE.getValue()));
        return serviceSettingDTO;
    }

    /**
     * The string argument is used as the site for loadSettings. This body throws neither of the
     * declared checked exceptions itself.
     */
    @Override
    protected Object resolveData(String s) throws IOException, BackupException {
        return loadSettings(s);
    }
}
