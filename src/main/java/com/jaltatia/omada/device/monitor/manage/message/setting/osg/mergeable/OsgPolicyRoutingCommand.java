/*
 * Merges a pending policy-routing config into a newer one. The new config's list is filled from
 * the pending config when null, or else replaced by ListMergeUtil.mergeLists called with the new
 * list first and the pending list second. The new config object is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.PolicyRoutingConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgPolicyRoutingCommand extends
    AbstractOsgMergeCommand<PolicyRoutingConfig> {

  private static final Logger log = LoggerFactory.getLogger(OsgPolicyRoutingCommand.class);

  @Override
  protected PolicyRoutingConfig mergeContent(
      PolicyRoutingConfig preContent,
      PolicyRoutingConfig newContent) {
    return mergePolicyRoutings(preContent, newContent);
  }

  /**
   * 合并<code>策略路由</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private PolicyRoutingConfig mergePolicyRoutings(PolicyRoutingConfig preContent,
      PolicyRoutingConfig newContent) {
    List newValue = newContent.getPolicyRoutings();
    // Only null counts as absent here; an empty new list is still passed to mergeLists.
    if (newValue == null) {
      newContent.setPolicyRoutings(preContent.getPolicyRoutings());
      return newContent;
    }
    List mergedValue = ListMergeUtil
        .mergeLists(newValue, preContent.getPolicyRoutings());
    // A null merge result makes the whole merge return null after the warning, rather than falling
    // back to either list.
    if (mergedValue == null) {
      log.warn("Merged PolicyRoutingEntry list is null");
      return null;
    }
    newContent.setPolicyRoutings(mergedValue);
    return newContent;
  }

}
