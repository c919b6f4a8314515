/*
 * Merges portal free-policy configs by passing the pending config first and the new one second to
 * PortalFreePolicyMerger.mergeConfigs, and returning its result as is.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;
import com.jaltatia.omada.device.monitor.util.PortalFreePolicyMerger;

@KeepClassNameAndSetter
public class OsgPortalFreePolicyCommand extends
    AbstractOsgMergeCommand<PortalFreePolicyConfig> {

  @Override
  protected PortalFreePolicyConfig mergeContent(PortalFreePolicyConfig preContent,
      PortalFreePolicyConfig newContent) {
    return PortalFreePolicyMerger.mergeConfigs(preContent, newContent);
  }

}
