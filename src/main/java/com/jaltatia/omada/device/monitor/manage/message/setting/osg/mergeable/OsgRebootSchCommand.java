/*
 * Merges a pending reboot-schedule config into a newer one. When the new schedule list is null,
 * the pending list is carried over. Otherwise the result of ListMergeUtil.mergeLists, given the
 * new list then the pending one, replaces it on the new config, which is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgRebootSchConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgRebootSchCommand extends
    AbstractOsgMergeCommand<OsgRebootSchConfig> {

  private static final Logger log = LoggerFactory.getLogger(
      OsgRebootSchCommand.class);

  @Override
  protected OsgRebootSchConfig mergeContent(OsgRebootSchConfig preContent,
      OsgRebootSchConfig newContent) {
    return mergeRebootSchedules(preContent, newContent);
  }

  /**
   * 合并<code>重启计划</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private OsgRebootSchConfig mergeRebootSchedules(OsgRebootSchConfig preContent,
      OsgRebootSchConfig newContent) {
    List newValue = newContent.getRebootSchedules();
    // An empty new list is not treated as absent; only null reuses the pending list.
    if (newValue == null) {
      newContent.setRebootSchedules(preContent.getRebootSchedules());
      return newContent;
    }
    List mergedValue = ListMergeUtil
        .mergeLists(newValue, preContent.getRebootSchedules());
    // A null merged list aborts the merge with a warning and a null result.
    if (mergedValue == null) {
      log.warn("Merged BaseRebootSchEntry list is null");
      return null;
    }
    newContent.setRebootSchedules(mergedValue);
    return newContent;
  }

}
