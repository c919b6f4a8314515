/*
 * Merges SNMP settings field by field, copying every non-null pending field onto the new config
 * and returning the new config.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSnmpConfig;

@KeepClassNameAndSetter
public class OsgSnmpCommand extends AbstractOsgMergeCommand<OsgSnmpConfig> {

  @Override
  protected OsgSnmpConfig mergeContent(OsgSnmpConfig preContent,
      OsgSnmpConfig newContent) {
    return mergeSnmp(preContent, newContent);
  }

  /**
   * 合并<code>SNMP</code>
   *
   * @param preContent 原等待发送的数据
   * @param newContent 新需要发送的数据
   * @return 新需要发送的数据
   */
  private static OsgSnmpConfig mergeSnmp(OsgSnmpConfig preContent,
      OsgSnmpConfig newContent) {
    // The pending value wins wherever it is set. For example, a pending location and a new
    // location keep the pending one, while a null pending contact leaves the new contact in place.
    if (preContent.getLocation() != null) {
      newContent.setLocation(preContent.getLocation());
    }
    if (preContent.getContact() != null) {
      newContent.setContact(preContent.getContact());
    }
    if (preContent.getV1v2cEnable() != null) {
      newContent.setV1v2cEnable(preContent.getV1v2cEnable());
    }
    if (preContent.getCommunityString() != null) {
      newContent.setCommunityString(preContent.getCommunityString());
    }
    if (preContent.getV3Enable() != null) {
      newContent.setV3Enable(preContent.getV3Enable());
    }
    if (preContent.getUsername() != null) {
      newContent.setUsername(preContent.getUsername());
    }
    // The password follows the same rule: a set pending password replaces the new one.
    if (preContent.getPassword() != null) {
      newContent.setPassword(preContent.getPassword());
    }
    return newContent;
  }

}
