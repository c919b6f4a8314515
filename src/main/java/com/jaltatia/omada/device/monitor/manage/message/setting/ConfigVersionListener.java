/*
 * Checks a device's setting reply against the config version that was expected when the listener
 * was created. It flags the device as mismatched through ConfigMissMatchHandler only when the
 * reply succeeded, carries a version, and that version differs. The send and failure callbacks do
 * nothing.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener that verifies the config version after a device reply
 */
@KeepClassNameAndSetter
public class ConfigVersionListener implements RespListener<BaseConfigRespBody> {
    private final static Logger LOG = LoggerFactory.getLogger(ConfigVersionListener.class);

    private Integer configVersion;

    public ConfigVersionListener(Integer targetConfigVersion) {
        this.configVersion = targetConfigVersion;
    }

    @Override
    public void onSent(String deviceMac) {
        // nothing to do
    }

    @Override
    public void onFailed(String deviceMac) {
        // nothing to do
    }

    @Override
    public boolean onResponse(BaseConfigRespBody resMsg, String deviceMac) {
        if (resMsg.getErrcode() != 0) {
            LOG.warn("setting {} failed, err is {}", deviceMac, resMsg.getErrcode());
            return true;
        }

        if (resMsg.getConfigVersion() == null) {
            LOG.warn("Received setting reply without configVersion from {}", deviceMac);
            return true;
        }

        if (Objects.equals(resMsg.getConfigVersion(), configVersion)) {
            return true;
        }

        LOG.warn("Device {} config {} is miss match with controller {}", deviceMac, resMsg.getConfigVersion(), configVersion);
        ConfigMissMatchHandler.markMismatch(deviceMac);
        return true;
    }
}
