/*
 * Turns stored SNMP and SSH settings into device config objects of a caller-chosen subclass, which
 * is created through its public no-argument constructor. Each converter returns null when the
 * input is null or the type cannot be built, and encodes each enabled flag as 1 or 0.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.device.message.manage.config.BaseSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.BaseSshConfig;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * 用户配置的服务相关类converter公共基类
 */
public abstract class BaseServiceSettingEncoder<S extends BaseSnmpConfig, H extends BaseSshConfig> {
    private static final Logger logger = LoggerFactory.getLogger(BaseServiceSettingEncoder.class);

    public S convertSnmp(SnmpSettingDO snmpSettingDO, Class<S> type) {
        if (snmpSettingDO == null) {
            return null;
        }
        S snmp;
        try {
            // The type needs a public no-argument constructor. Any failure is logged and turned
            // into a null result instead of an exception.
            snmp = type.getConstructor().newInstance();
        } catch (Exception e) {
            logger.warn("Construct of class [{}] failed.", type, e);
            return null;
        }
        BeanUtils.copyProperties(snmpSettingDO, snmp);
        // Community access counts as enabled only when the flag is TRUE and a community string
        // exists. A null flag counts as off.
        snmp.setV1v2cEnable(Boolean.TRUE.equals(snmpSettingDO.getSnmpV1V2CEnable())
            && snmpSettingDO.getCommunityString() != null ? 1 : 0);
        // Version 3 counts as enabled only when the flag is TRUE and both username and password
        // are present. Otherwise v3Enable is 0 and the password is not set here.
        boolean v3Enabled = Boolean.TRUE.equals(snmpSettingDO.getSnmpV3Enable())
            && snmpSettingDO.getUsername() != null && snmpSettingDO.getPassword() != null;
        snmp.setV3Enable(v3Enabled ? 1 : 0);
        if (v3Enabled) {
            snmp.setPassword(snmpSettingDO.getPassword());
        }

        return snmp;
    }

    public H convertSsh(SshSettingDO sshSettingDO, Class<H> type) {
        if (sshSettingDO == null) {
            return null;
        }
        H ssh;
        try {
            ssh = type.getConstructor().newInstance();
        } catch (Exception e) {
            logger.warn("Construct of class [{}] failed.", type, e);
            return null;
        }
        // A null sshEnable counts as disabled, so port and layer-3 access are left unset.
        boolean sshEnable = Boolean.TRUE.equals(sshSettingDO.getSshEnable());
        ssh.setGlobal(sshEnable ? 1 : 0);
        if (sshEnable) {
            ssh.setPort(sshSettingDO.getSshServerPort());
            ssh.setL3Enable(sshSettingDO.getLayer3Access() ? 1 : 0);
        }
        return ssh;
    }

}
