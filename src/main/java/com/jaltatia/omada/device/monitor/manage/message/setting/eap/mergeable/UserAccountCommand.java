/*
 * Keeps the incoming EAP user account config, but gives it the stored config's current username
 * and password; it is never a 5G setting.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

@KeepClassNameAndSetter
public class UserAccountCommand extends MergeableBaseCommand<UserAccountConfig> {

    @Override
    protected boolean is5GSetting(EapSettingType type, UserAccountConfig config) {
        return false;
    }

    @Override
    protected UserAccountConfig mergeContent(UserAccountConfig newConfig, UserAccountConfig oldConfig) {
        return mergeAccount(newConfig, oldConfig);
    }

    private UserAccountConfig mergeAccount(UserAccountConfig newAccount, UserAccountConfig oldAccount) {
        // The incoming object is changed and returned, and its current credentials are overwritten
        // even when the stored ones are null.
        newAccount.setCurPassword(oldAccount.getCurPassword());
        newAccount.setCurUsername(oldAccount.getCurUsername());
        return newAccount;
    }
}
