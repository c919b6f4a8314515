/*
 * Holds the merge-command factory, injected through its setter, and has it initialise its commands
 * when start is called; the setter must run before start.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingMergeCommandFactory;

/**
 * Prepares the set-message services: the merge commands must be bound before any setting is
 * merged.
 */
@KeepClassNameAndSetter
public class ManageMessageServiceInit {

    private SettingMergeCommandFactory settingMergeCommandFactory;

    public void start() {
        // Throws NullPointerException if setSettingMergeCommandFactory was never called, because
        // the field starts null.
        settingMergeCommandFactory.initCommands();
    }

    public void setSettingMergeCommandFactory(SettingMergeCommandFactory settingMergeCommandFactory) {
        this.settingMergeCommandFactory = settingMergeCommandFactory;
    }
}
