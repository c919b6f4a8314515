/*
 * Merges VPN user configs by joining the two user lists without deduplication. New users come
 * first, then pending users, stored on the new config object that is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.VpnUserConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VPN用户合并命令类
 * 
 * <p>
 * 该类负责合并设备配置中的VPN用户设置，支持对VPN用户列表的合并操作
 * 在合并过程中，如果原配置为空则直接使用新配置，否则会将新旧配置中的用户列表合并
 * </p>
 */
@KeepClassNameAndSetter
public class OsgVpnUserCommand extends AbstractOsgMergeCommand<VpnUserConfig> {

  private static final Logger log = LoggerFactory.getLogger(OsgVpnUserCommand.class);

  /**
   * 合并VPN用户配置内容
   * 
   * @param preContent 已存在的VPN用户配置内容
   * @param newContent 新的VPN用户配置内容
   * @return 合并后的VPN用户配置对象
   */
  @Override
  protected VpnUserConfig mergeContent(VpnUserConfig preContent, VpnUserConfig newContent) {
    // A null or empty pending list returns the new config untouched, even if its own list is null.
    if (CollectionUtils.isEmpty(preContent.getUsers())) {
      return newContent;
    }
    // An empty new list takes the pending list object itself.
    if (CollectionUtils.isEmpty(newContent.getUsers())) {
      newContent.setUsers(preContent.getUsers());
      return newContent;
    }
    // A fresh ArrayList keeps both input lists unchanged. For example, new [a, b] and pending [b,
    // c] give [a, b, b, c].
    List allUsers = new ArrayList<>(newContent.getUsers());
    allUsers.addAll(preContent.getUsers());
    newContent.setUsers(allUsers);
    return newContent;
  }
}
