/*
 * Merges session-limit configs. A non-null pending global setting overwrites the new one, and the
 * rule lists are combined like the other list-based commands: carried over when the new list is
 * null, otherwise merged by ListMergeUtil.mergeLists with the new rules first.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgSessionLimitCommand extends AbstractOsgMergeCommand<SessionLimitConfig> {

  private static final Logger log = LoggerFactory.getLogger(
      OsgSessionLimitCommand.class);

  @Override
  protected SessionLimitConfig mergeContent(SessionLimitConfig preContent,
      SessionLimitConfig newContent) {
    return mergeSessionLimits(preContent, newContent);
  }

  /**
   * 合并<code>会话控制</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private SessionLimitConfig mergeSessionLimits(SessionLimitConfig preContent,
      SessionLimitConfig newContent) {
    // The pending global value wins whenever it is set. It is copied before the rule checks, so it
    // also holds on the early return below.
    if (preContent.getGlobal() != null) {
      newContent.setGlobal(preContent.getGlobal());
    }

    List newValue = newContent.getRules();
    if (newValue == null) {
      newContent.setRules(preContent.getRules());
      return newContent;
    }
    List mergedValue = ListMergeUtil.mergeLists(newValue, preContent.getRules());
    // A null rule merge returns null for the whole config, discarding the global value copied
    // above.
    if (mergedValue == null) {
      log.warn("Merged SessionLimitEntry list is null");
      return null;
    }

    newContent.setRules(mergedValue);
    return newContent;
  }

}
