/*
 * Merges user-account configs by keeping the pending config and copying only the new current
 * username and password onto it.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;

@KeepClassNameAndSetter
public class OsgUserAccountCommand extends AbstractOsgMergeCommand<UserAccountConfig> {

  @Override
  protected UserAccountConfig mergeContent(UserAccountConfig preContent,
      UserAccountConfig newContent) {
    // 并不真正执行内容上的合并，只合并用户名、密码字段
    preContent.setCurPassword(newContent.getCurPassword());
    preContent.setCurUsername(newContent.getCurUsername());
    // The pending object itself is changed and returned; every other field of the new config is
    // dropped.
    return preContent;
  }

}
