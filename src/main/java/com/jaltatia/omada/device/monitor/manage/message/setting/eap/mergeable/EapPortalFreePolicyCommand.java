/*
 * Merges portal free policy configs through PortalFreePolicyMerger. After merging, it makes sure
 * that the outgoing body's policy list is empty rather than null. is5GSetting always answers
 * false, so the 5G check in preHandle never drops these settings.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingMergeBO;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.util.PortalFreePolicyMerger;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class EapPortalFreePolicyCommand extends MergeableBaseCommand<PortalFreePolicyConfig> {

    private static final Logger LOG = LoggerFactory.getLogger(EapPortalFreePolicyCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, PortalFreePolicyConfig oldContent) {
        return false;
    }

    @Override
    protected void postHandle(EapSettingType settingType, PortalFreePolicyConfig settingFetch, EapSettingMergeBO eapSettingMergeBO, EapConfigBody sendSetting) {
        // Reads this setting type's content back out of the assembled send body, and the cast
        // assumes that extractContent yields a PortalFreePolicyConfig for this type. A missing
        // config is left alone; only a null list inside an existing config is replaced with an
        // empty one.
        PortalFreePolicyConfig portalFreePolicyConfig = (PortalFreePolicyConfig) settingType.extractContent(sendSetting);
        if (portalFreePolicyConfig != null && portalFreePolicyConfig.getPortalFreePolicy() == null) {
            portalFreePolicyConfig.setPortalFreePolicy(new ArrayList<>());
        }
    }

    @Override
    protected PortalFreePolicyConfig mergeContent(PortalFreePolicyConfig newContent, PortalFreePolicyConfig oldContent) {
        return PortalFreePolicyMerger.mergeConfigs(newContent, oldContent);
    }
}
