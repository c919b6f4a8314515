/*
 * Merges WAN IPv4 settings by handing both setting lists to WanSettingMergeUtils.mergeByPortId and
 * wrapping the result in a fresh WanIpv4Config.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv4Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgWanIpv4Command extends AbstractOsgMergeCommand<WanIpv4Config> {

  private static final Logger log = LoggerFactory.getLogger(
      OsgWanIpv4Command.class);

  @Override
  protected WanIpv4Config mergeContent(WanIpv4Config newContent, WanIpv4Config oldContent) {
    // If either side is null, the other object is returned as is, without a new wrapper.
    if (newContent == null) {
      return oldContent;
    } else if (oldContent == null) {
      return newContent;
    }
    WanIpv4Config result = new WanIpv4Config();
    result.setIpv4SettingConfigList((java.util.List) WanSettingMergeUtils
        .mergeByPortId(newContent.getIpv4SettingConfigList(), oldContent.getIpv4SettingConfigList()));
    return result;
  }
}
