/*
 * Merges WAN IPv6 settings by handing both setting lists to WanSettingMergeUtils.mergeByPortId and
 * wrapping the result in a fresh WanIpv6Config.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv6Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgWanIpv6Command extends AbstractOsgMergeCommand<WanIpv6Config> {

  private static final Logger log = LoggerFactory.getLogger(
      OsgWanIpv6Command.class);

  @Override
  protected WanIpv6Config mergeContent(WanIpv6Config newContent, WanIpv6Config oldContent) {
    // When one side is null, the other object itself is returned.
    if (newContent == null) {
      return oldContent;
    } else if (oldContent == null) {
      return newContent;
    }
    WanIpv6Config result = new WanIpv6Config();
    result.setIpv6SettingConfigList((java.util.List) WanSettingMergeUtils
        .mergeByPortId(newContent.getIpv6SettingConfigList(), oldContent.getIpv6SettingConfigList()));
    return result;
  }
}
