/*
 * Merges user account commands by copying the new current username and password onto the old
 * config, even when they are null, and returning it; every other field of the old config stays as
 * it was.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;

@KeepClassNameAndSetter
public class OswUserAccountCommand extends MergeableCommand<UserAccountConfig> {

    @Override
    protected UserAccountConfig mergeContent(UserAccountConfig newContent, UserAccountConfig oldContent) {
        oldContent.setCurPassword(newContent.getCurPassword());
        oldContent.setCurUsername(newContent.getCurUsername());
        return oldContent;
    }
}
