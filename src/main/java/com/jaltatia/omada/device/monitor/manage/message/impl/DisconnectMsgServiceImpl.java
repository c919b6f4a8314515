/*
 * Disconnects a device: its pending response listeners are cleared through
 * ClearSettingCacheStrategy, then MONITOR_CLEAR_DEVICE is raised for the MAC with no body.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DisconnectMsgServiceImpl implements DisconnectMsgService {

    private final static Logger logger = LoggerFactory.getLogger(DisconnectMsgServiceImpl.class);

    private ClearSettingCacheStrategy clearSettingCacheStrategy;

    /**
     * Always returns true, because nothing on this path checks whether the device is known or
     * connected.
     */
    @Override
    public boolean disconnectDevice(String mac) {
        clearSettingCacheStrategy.clearSettingCache(mac);
        EventKnocker.knockDevice(EventType.MONITOR_CLEAR_DEVICE, null, null, mac);
        return true;
    }

    public void setClearSettingCacheStrategy(ClearSettingCacheStrategy clearSettingCacheStrategy) {
        this.clearSettingCacheStrategy = clearSettingCacheStrategy;
    }
}
