/*
 * Merges pending and new VPN configs list by list for nine VPN kinds, and builds a fresh
 * OsgVpnConfig from the results. mergeContent takes each list from both configs and passes it to
 * mergeVpnLists. mergeVpnLists pairs entries by id through findVpnById and resolves each pair's
 * operations in mergeVpn. The list passed as preVpns is modified in place: unmatched entries are
 * appended to it and matched ones removed.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.BaseVpn;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.OsgVpnConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VPN配置合并命令类
 * 
 * <p>
 * 该类负责合并设备配置中的VPN相关设置，支持对不同类型的VPN配置进行合并操作
 * 包括：自动IPSec、手动IPSec、服务端/客户端L2TP、PPTP、OpenVPN等VPN类型
 * </p>
 */
@KeepClassNameAndSetter
public class OsgVpnCommand extends AbstractOsgMergeCommand<OsgVpnConfig> {

  private static final Logger log = LoggerFactory.getLogger(OsgVpnCommand.class);

  /**
   * 合并VPN配置内容
   * 
   * 遍历各类型VPN配置列表，逐一调用合并方法，并构建新的VPN配置对象返回
   * 
   * @param preContent 已存在的VPN配置内容
   * @param newContent 新的VPN配置内容
   * @return 合并后的VPN配置对象
   */
  @Override
  protected OsgVpnConfig mergeContent(OsgVpnConfig preContent, OsgVpnConfig newContent) {
    // Each pre-prefixed local holds the list from newContent, and each new-prefixed local the list
    // from preContent. So mergeVpnLists receives the new config's list as preVpns and the pending
    // config's list as newVpns.
    List preAutoIPSecs = newContent.getAutoIPSecs();
    List newAutoIPSecs = preContent.getAutoIPSecs();
    List preManualIPSecs = newContent.getManualIPSecs();
    List newManualIPSecs = preContent.getManualIPSecs();
    List preServerL2TPs = newContent.getServerL2TPs();
    List newServerL2TPs = preContent.getServerL2TPs();
    List preServerPPTPs = newContent.getServerPPTPs();
    List newServerPPTPs = preContent.getServerPPTPs();
    List preServerIPSecs = newContent.getServerIPSecs();
    List newServerIPSecs = preContent.getServerIPSecs();
    List preServerOpenVPNs = newContent.getServerOpenVPNs();
    List newServerOpenVPNs = preContent.getServerOpenVPNs();
    List preClientL2TPs = newContent.getClientL2TPs();
    List newClientL2TPs = preContent.getClientL2TPs();
    List preClientPPTPs = newContent.getClientPPTPs();
    List newClientPPTPs = preContent.getClientPPTPs();
    List preClientOpenVPNs = newContent.getClientOpenVPNs();
    List newClientOpenVPNs = preContent.getClientOpenVPNs();

    List mergedAutoIPSecs = mergeVpnLists(preAutoIPSecs, newAutoIPSecs);
    List mergedManualIPSecs = mergeVpnLists(preManualIPSecs, newManualIPSecs);
    List mergedServerL2TPs = mergeVpnLists(preServerL2TPs, newServerL2TPs);
    List mergedServerPPTPs = mergeVpnLists(preServerPPTPs, newServerPPTPs);
    List mergedServerIPSecs = mergeVpnLists(preServerIPSecs, newServerIPSecs);
    List mergedServerOpenVPNs = mergeVpnLists(preServerOpenVPNs, newServerOpenVPNs);
    List mergedClientL2TPs = mergeVpnLists(preClientL2TPs, newClientL2TPs);
    List mergedClientPPTPs = mergeVpnLists(preClientPPTPs, newClientPPTPs);
    List mergedClientOpenVPNs = mergeVpnLists(preClientOpenVPNs, newClientOpenVPNs);

    // Only the nine lists are set on the fresh result; neither input object is returned.
    OsgVpnConfig result = new OsgVpnConfig();
    result.setAutoIPSecs(mergedAutoIPSecs);
    result.setManualIPSecs(mergedManualIPSecs);
    result.setServerIPSecs(mergedServerIPSecs);
    result.setServerL2TPs(mergedServerL2TPs);
    result.setServerPPTPs(mergedServerPPTPs);
    result.setServerOpenVPNs(mergedServerOpenVPNs);
    result.setClientL2TPs(mergedClientL2TPs);
    result.setClientPPTPs(mergedClientPPTPs);
    result.setClientOpenVPNs(mergedClientOpenVPNs);
    return result;
  }

  /**
   * 合并VPN列表
   * 
   * 对两个VPN列表进行对比合并，根据VPN的ID和操作类型决定最终结果
   * 
   * @param preVpns 原有的VPN列表
   * @param newVpns 新的VPN列表
   * @param <T> VPN类型，必须继承BaseVpn
   * @return 合并后的VPN列表
   */
  private static <T extends BaseVpn> List<T> mergeVpnLists(List<T> preVpns, List<T> newVpns) {
    // Both lists null or empty gives a fresh empty list. If just one side is empty, the other list
    // object itself is returned, not a copy.
    if (CollectionUtils.isEmpty(preVpns) && CollectionUtils.isEmpty(newVpns)) {
      return new ArrayList<>();
    }
    if (CollectionUtils.isEmpty(preVpns)) {
      return newVpns;
    }
    if (CollectionUtils.isEmpty(newVpns)) {
      return preVpns;
    }
    // Collects the resolved matched pairs; unmatched entries stay in preVpns.
    List<T> mergedVpns = new ArrayList<>();
    for (T newVpn : newVpns) {
      int newVpnId = newVpn.getId();
      T oldVpn = findVpnById(newVpnId, preVpns);
      // An unmatched entry is appended to preVpns, which is the list object held by the config it
      // came from, so that config sees the change too.
      if (oldVpn == null) {
        preVpns.add(newVpn);
      } else {
        // A matched pair is resolved by mergeVpn, then the partner is removed from preVpns. A pair
        // that cancels (null result) therefore leaves neither entry behind.
        T result = mergeVpn(oldVpn, newVpn);
        if (result != null) {
          mergedVpns.add(result);
        }
        preVpns.remove(oldVpn);
      }
    }

    // The result lists the remaining preVpns entries first, then the merged pairs. For example,
    // preVpns ids [1, 2] and newVpns ids [2, 3]: id 2 merges and leaves preVpns, id 3 is appended,
    // giving [1, 3, merged 2].
    List<T> resultVpns = new ArrayList<>();
    if (!CollectionUtils.isEmpty(preVpns)) {
      resultVpns.addAll(preVpns);
    }
    if (!CollectionUtils.isEmpty(mergedVpns)) {
      resultVpns.addAll(mergedVpns);
    }
    return resultVpns;
  }

  /**
   * 合并单个VPN配置内容
   * 
   * 根据原有与新的操作类型决定合并结果：
   * - 创建后删除：两者抵消
   * - 删除后创建：视为更新
   * - 创建后更新：视为创建
   * 
   * @param oldVpn 原有的VPN配置
   * @param newVpn 新的VPN配置
   * @param <T> VPN类型
   * @return 合并后的VPN配置，两者抵消时为null
   */
  private static <T extends BaseVpn> T mergeVpn(T oldVpn, T newVpn) {
    // If either side is null, the other is returned.
    if (oldVpn == null) {
      return newVpn;
    }
    if (newVpn == null) {
      return oldVpn;
    }
    OperationType newOperationType;
    OperationType oldOperationType;
    newOperationType = OperationType.fromValue(newVpn.getOperation());
    oldOperationType = OperationType.fromValue(oldVpn.getOperation());
    // When fromValue yields null for one side's operation, the other side is returned unchanged.
    if (oldOperationType == null) {
      return newVpn;
    }
    if (newOperationType == null) {
      return oldVpn;
    }
    // Cases by old then new operation. DELETE then ADD becomes UPDATE; DELETE with anything else
    // keeps newVpn. ADD then ADD keeps newVpn; ADD then UPDATE becomes ADD; ADD with anything else
    // returns null, so the pair cancels. UPDATE then ADD keeps oldVpn; UPDATE with anything else
    // keeps newVpn.
    switch (oldOperationType) {
    case DELETE:
      if (OperationType.ADD == newOperationType) {
        // This rewrites the operation on newVpn itself, the same object held in the caller's list.
        newVpn.setOperation(OperationType.UPDATE.getValue());
        return newVpn;
      }
      if (OperationType.UPDATE == newOperationType) {
        return newVpn;
      }
      return newVpn;
    case ADD:
      if (OperationType.ADD == newOperationType) {
        return newVpn;
      }
      if (OperationType.UPDATE == newOperationType) {
        newVpn.setOperation(OperationType.ADD.getValue());
        return newVpn;
      }
      return null;
    case UPDATE:
      if (OperationType.ADD == newOperationType) {
        return oldVpn;
      }
      if (OperationType.UPDATE == newOperationType) {
        return newVpn;
      }
      return newVpn;
    // Any other old operation drops the pair entirely.
    default:
      return null;
    }
  }

  /**
   * 在VPN列表中查找指定ID的VPN
   * 
   * @param vpnId 要查找的VPN ID
   * @param vpns VPN列表
   * @param <T> VPN类型
   * @return 找到的VPN，未找到则返回null
   */
  private static <T extends BaseVpn> T findVpnById(int vpnId, List<T> vpns) {
    // Ids are compared by value through Objects.equals, and the first entry with the id wins if
    // ids repeat.
    if (CollectionUtils.isEmpty(vpns)) {
      return null;
    }
    for (T vpn : vpns) {
      if (Objects.equals(vpn.getId(), vpnId)) {
        return vpn;
      }
    }
    return null;
  }
}
