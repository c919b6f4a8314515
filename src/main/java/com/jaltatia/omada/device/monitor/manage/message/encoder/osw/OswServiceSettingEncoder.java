/*
 * Binds the shared base service-setting encoder to the OSW SNMP and SSH config types, adding no
 * behavior of its own.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSshConfig;
import com.jaltatia.omada.device.monitor.manage.message.encoder.BaseServiceSettingEncoder;

@KeepClassNameAndSetter
public class OswServiceSettingEncoder extends BaseServiceSettingEncoder<OswSnmpConfig, OswSshConfig> {

}
