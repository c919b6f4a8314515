/*
 * Merges a pending port-forwarding config into a newer one through its settings list. A null new
 * list takes the pending list object. Otherwise ListMergeUtil.mergeLists combines the two lists,
 * new first and pending second, into the returned new config.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.PortForwardingConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgPortForwardingCommand extends AbstractOsgMergeCommand<PortForwardingConfig> {
  private static final Logger log = LoggerFactory.getLogger(OsgPortForwardingCommand.class);

  @Override
  protected PortForwardingConfig mergeContent(PortForwardingConfig preContent,
      PortForwardingConfig newContent) {
    return mergePortForwardings(preContent, newContent);
  }

  /**
   * 合并<code>端口转发</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private PortForwardingConfig mergePortForwardings(PortForwardingConfig preContent,
      PortForwardingConfig newContent) {
    List newValue = newContent.getSettings();
    // Null, not emptiness, triggers the carry-over; the pending list object is shared rather than
    // copied.
    if (newValue == null) {
      newContent.setSettings(preContent.getSettings());
      return newContent;
    }
    List mergedValue = ListMergeUtil.mergeLists(newValue, preContent.getSettings());
    // When mergeLists gives null, this method and so mergeContent return null instead of either
    // input.
    if (mergedValue == null) {
      log.warn("Merged PortForwardingEntry list is null");
      return null;
    }
    newContent.setSettings(mergedValue);
    return newContent;
  }
}
