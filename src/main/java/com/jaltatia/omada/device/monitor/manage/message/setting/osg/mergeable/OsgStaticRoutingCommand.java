/*
 * Merges a pending static-routing config into a newer one. A null new route list is filled with
 * the pending list object. Otherwise ListMergeUtil.mergeLists, called with the new list first,
 * builds the list stored on the new config that is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.StaticRoutingConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgStaticRoutingCommand extends
    AbstractOsgMergeCommand<StaticRoutingConfig> {

  private static final Logger log = LoggerFactory.getLogger(OsgStaticRoutingCommand.class);

  @Override
  protected StaticRoutingConfig mergeContent(StaticRoutingConfig preContent,
      StaticRoutingConfig newContent) {
    return mergeStaticRoutings(preContent, newContent);
  }

  /**
   * 合并<code>静态路由</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private StaticRoutingConfig mergeStaticRoutings(StaticRoutingConfig preContent,
      StaticRoutingConfig newContent) {
    List newValue = newContent.getStaticRoutings();
    // Emptiness is not checked here, so an empty new list still goes through mergeLists.
    if (newValue == null) {
      newContent.setStaticRoutings(preContent.getStaticRoutings());
      return newContent;
    }
    List mergedValue = ListMergeUtil
        .mergeLists(newValue, preContent.getStaticRoutings());
    // A null result from mergeLists is logged and turns the whole merge into null.
    if (mergedValue == null) {
      log.warn("Merged StaticRoutingEntry list is null");
      return null;
    }
    newContent.setStaticRoutings(mergedValue);
    return newContent;
  }

}
