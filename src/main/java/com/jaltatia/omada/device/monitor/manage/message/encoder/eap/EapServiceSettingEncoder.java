/*
 * Turns an SSH setting record into an EAP SSH config message, and returns null for a null record.
 * The enable flag becomes "on" or "off", a missing port falls back to 22, and layer3Access is
 * copied only when SSH is enabled.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.eap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.EapSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapSshConfig;
import com.jaltatia.omada.device.monitor.manage.message.encoder.BaseServiceSettingEncoder;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;

@KeepClassNameAndSetter
public class EapServiceSettingEncoder extends BaseServiceSettingEncoder<EapSnmpConfig, EapSshConfig> {


    private static final Integer defaultSshPort = 22;

    public EapSshConfig encodeSshConfig(SshSettingDO sshSetting) {
        if(sshSetting == null) {
            return null;
        }
        EapSshConfig EapSshEntry = new EapSshConfig();
        // Boolean.TRUE.equals treats a null flag as disabled, so it yields "off".
        boolean sshSettingEnable = Boolean.TRUE.equals(sshSetting.getSshEnable());
        EapSshEntry.setSshenable(sshSettingEnable ? "on" : "off");
        // Example: a record with no port gives 22; a record with port 2222 keeps 2222.
        EapSshEntry.setSshserverPort(sshSetting.getSshServerPort() == null ?
                defaultSshPort : sshSetting.getSshServerPort());
        if(sshSettingEnable) {  //关闭ssh时不需要下发layer3Access
            EapSshEntry.setLayer3Access(sshSetting.getLayer3Access());
        }
        return EapSshEntry;
    }


}
