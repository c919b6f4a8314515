/*
 * Holds one site's service settings as one backup entry: lists of DDNS entries, reboot schedules
 * and PoE schedules, plus single SNMP, UPnP and SSH setting entries. ServiceSettingBackupUnit
 * fills it through the setters, and ServiceSettingRestoreUnitV40000 reads it back through the
 * getters, so a renamed or retyped field changes what both sides see.
 */
package com.jaltatia.omada.service.site.servicesetting.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;

import java.util.List;

public class ServiceSettingDTO {
    /**
     * A site can have several entries in each list. The restore side loops over rebootSchs and
     * poeSchs directly, so a null list in either field makes that restore fail.
     */
    private List<DdnsDO> ddnss;
    private SnmpSettingDO snmpSetting;
    private UpnpSettingDO upnpSetting;
    private SshSettingDO sshSetting;
    private List<RebootScheduleDO> rebootSchs;
    private List<PoeScheduleDO> poeSchs;

    public List<DdnsDO> getDdnss() {
        return ddnss;
    }

    public SnmpSettingDO getSnmpSetting() {
        return snmpSetting;
    }

    public UpnpSettingDO getUpnpSetting() {
        return upnpSetting;
    }

    public SshSettingDO getSshSetting() {
        return sshSetting;
    }

    public List<RebootScheduleDO> getRebootSchs() {
        return rebootSchs;
    }

    public List<PoeScheduleDO> getPoeSchs() {
        return poeSchs;
    }

    /**
     * Each setter stores the reference it is given, with no copy and no null check.
     */
    public void setDdnss(List<DdnsDO> ddnss) {
        this.ddnss = ddnss;
    }

    public void setSnmpSetting(SnmpSettingDO snmpSetting) {
        this.snmpSetting = snmpSetting;
    }

    public void setUpnpSetting(UpnpSettingDO upnpSetting) {
        this.upnpSetting = upnpSetting;
    }

    public void setSshSetting(SshSettingDO sshSetting) {
        this.sshSetting = sshSetting;
    }

    public void setRebootSchs(List<RebootScheduleDO> rebootSchs) {
        this.rebootSchs = rebootSchs;
    }

    public void setPoeSchs(List<PoeScheduleDO> poeSchs) {
        this.poeSchs = poeSchs;
    }
}
