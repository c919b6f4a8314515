/*
 * Merges a pending URL-filtering config into a newer one through its rule list. The pending rules
 * are reused when the new list is null. Otherwise they are combined by ListMergeUtil.mergeLists,
 * new rules first, and stored on the returned new config.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgUrlFilteringConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgUrlFilteringCommand extends
    AbstractOsgMergeCommand<OsgUrlFilteringConfig> {

  private static final Logger log = LoggerFactory.getLogger(OsgUrlFilteringCommand.class);

  @Override
  protected OsgUrlFilteringConfig mergeContent(OsgUrlFilteringConfig preContent,
      OsgUrlFilteringConfig newContent) {
    return mergeUrlFilterRules(preContent, newContent);
  }

  /**
   * 合并<code>URL过滤</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private OsgUrlFilteringConfig mergeUrlFilterRules(OsgUrlFilteringConfig preContent,
      OsgUrlFilteringConfig newContent) {
    List newValue = newContent.getRules();
    // Only null means no new rules; an empty list is merged like any other.
    if (newValue == null) {
      newContent.setRules(preContent.getRules());
      return newContent;
    }
    List mergedValue = ListMergeUtil
        .mergeLists(newValue, preContent.getRules());
    // The merge yields null, not a fallback list, when mergeLists returns null.
    if (mergedValue == null) {
      log.warn("merged UrlFilteringRuleConfig list is null");
      return null;
    }
    newContent.setRules(mergedValue);
    return newContent;
  }

}
