/*
 * Merges a pending network config into a newer one, matching entries by VLAN. mergeContent hands
 * off to mergeNetworks, which either carries over the pending list or swaps in the result of
 * mergeNetworkEntries. The new config object is changed in place and returned. Pending entries may
 * have their operation rewritten and are appended to the new list object.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkEntry;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgNetworkCommand extends AbstractOsgMergeCommand<OsgNetworkConfig> {

  private static final Logger log = LoggerFactory.getLogger(
      OsgNetworkCommand.class);

  @Override
  protected OsgNetworkConfig mergeContent(OsgNetworkConfig preContent,
      OsgNetworkConfig newContent) {
    return mergeNetworks(preContent, newContent);
  }

  /**
   * 合并<code>网路</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private OsgNetworkConfig mergeNetworks(OsgNetworkConfig preContent,
      OsgNetworkConfig newContent) {
    List<OsgNetworkEntry> newValue = newContent.getNetworks();
    // Only null marks the new list as absent, and then the pending list object is reused as is; an
    // empty new list still goes through the entry merge.
    if (newValue == null) {
      newContent.setNetworks(preContent.getNetworks());
      return newContent;
    }
    List<OsgNetworkEntry> mergedValue = mergeNetworkEntries(newValue, preContent);
    if (mergedValue == null) {
      log.warn("merged OsgNetworkEntry list is null");
      return null;
    }
    newContent.setNetworks(mergedValue);
    return newContent;
  }

  /**
   * 合并<code>网路集合</code>
   *
   * @param newNetworks    需要发送的新数据
   * @param preNetWorkList 等待发送的数据
   * @return 合并的<code>网路集合</code>
   */
  private List<OsgNetworkEntry> mergeNetworkEntries(
      List<OsgNetworkEntry> newNetworks,
      OsgNetworkConfig preNetWorkList) {
    // With a null or empty pending list, the new list is returned untouched.
    if (CollectionUtils.isEmpty(preNetWorkList.getNetworks())) {
      log.warn("List<OsgNetworkEntry> of newContent is emtpy");
      return newNetworks;
    }
    // Each pending entry is checked against the new entries with the same VLAN. The first such new
    // entry whose operation is ADD or UPDATE decides the outcome and ends the inner scan. Matching
    // new entries with any other operation are skipped, and the scan goes on.
    for (OsgNetworkEntry preNetWork : preNetWorkList.getNetworks()) {

      boolean found = false;
      for (Iterator<OsgNetworkEntry> iterator = newNetworks.iterator(); iterator.hasNext();) {
        OsgNetworkEntry newNetWork = iterator.next();
        // VLANs are compared with equals on the new entry, so every new entry must have a non-null
        // VLAN.
        if (!newNetWork.getVlan().equals(preNetWork.getVlan())) {
          continue;
        }

        // Pending DELETE: a new ADD cancels with it, so neither entry survives. A new UPDATE is
        // dropped, and the pending DELETE is appended below.
        if (OperationType.DELETE.getValue() == preNetWork.getOperation().intValue()) {
          if (OperationType.ADD.getValue() == newNetWork.getOperation().intValue()) {
            iterator.remove(); // 创建，删除
            found = true;
          } else if (OperationType.UPDATE.getValue() == newNetWork.getOperation().intValue()) {
            iterator.remove(); // 更新，删除
          } else {
            continue;
          }
        } else if (OperationType.UPDATE.getValue() == preNetWork.getOperation().intValue()) { // 更新
          if (OperationType.ADD.getValue() == newNetWork.getOperation().intValue()) {
            preNetWork.setOperation(OperationType.ADD.getValue());
            iterator.remove(); // 创建，更新=创建
          } else if (OperationType.UPDATE.getValue() == newNetWork.getOperation().intValue()) {
            iterator.remove(); // 更新，更新
          } else {
            continue;
          }
        } else {
          continue;
        }

        break;
      }

      // Every pending entry is appended unless it cancelled a new ADD, including one with no VLAN
      // match at all.
      if (!found) {
        newNetworks.add(preNetWork);
      }
    }

    return newNetworks;
  }

}
