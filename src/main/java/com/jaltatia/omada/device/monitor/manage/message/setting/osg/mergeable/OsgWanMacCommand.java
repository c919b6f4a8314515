/*
 * Merges WAN MAC settings by handing both setting lists to WanSettingMergeUtils.mergeByPortId and
 * wrapping the result in a fresh WanMacConfig.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.WanMacConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgWanMacCommand extends AbstractOsgMergeCommand<WanMacConfig> {

  private static final Logger log = LoggerFactory.getLogger(
      OsgWanMacCommand.class);

  @Override
  protected WanMacConfig mergeContent(WanMacConfig newContent, WanMacConfig oldContent) {
    // A null on either side returns the other object directly, with no new config built.
    if (newContent == null) {
      return oldContent;
    } else if (oldContent == null) {
      return newContent;
    }
    WanMacConfig result = new WanMacConfig();
    result.setMacSettingConfigList((java.util.List) WanSettingMergeUtils
        .mergeByPortId(newContent.getMacSettingConfigList(), oldContent.getMacSettingConfigList()));
    return result;
  }
}
