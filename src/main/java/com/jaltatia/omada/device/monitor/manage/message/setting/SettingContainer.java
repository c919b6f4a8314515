package com.jaltatia.omada.device.monitor.manage.message.setting;

/**
 * Container of setting items for a device
 */
public interface SettingContainer {

    /**
     * True when the container holds no setting to send.
     */
    public boolean isEmpty();

    /**
     * Names the setting keys held, for logging.
     */
    public String describeKeys();
}
