/*
 * Merges client rate limit configs according to their actions. A new action of 1 replaces the old
 * config. A new action of 0 appends its limits after the old ones when the old action is 0 or 1.
 * Any other pairing falls back to the new config and logs a warning.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientRateConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端限速规则合并
 *
 */
@KeepClassNameAndSetter
public class EapClientRateConfigCommand extends MergeableBaseCommand<ClientRateConfig> {

    private static final Logger LOG = LoggerFactory.getLogger(EapClientRateConfigCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, ClientRateConfig oldContent) {
        return false;
    }

    @Override
    protected ClientRateConfig mergeContent(ClientRateConfig newContent, ClientRateConfig oldContent) {
        // action 为 1 时直接取最新策略
        if (newContent.getAction() == 1) {
            // The new config is returned whole, so any older pending limits are dropped.
            return newContent;
        }
        // 合并新旧限速规则
        if (newContent.getAction() == 0 && (oldContent.getAction() == 1 || oldContent.getAction() == 0)) {
            // A fresh list collects the old limits and then the new ones, and the old config,
            // which keeps its own action, carries the result. A null limit list on either side
            // would throw in addAll.
            List clientRateLimit = new ArrayList<>();
            clientRateLimit.addAll(oldContent.getClientRateLimit());
            clientRateLimit.addAll(newContent.getClientRateLimit());
            oldContent.setClientRateLimit(clientRateLimit);
            return oldContent;
        }
        LOG.warn("Failed to merge ClientRateConfig, old action is: {}, new action is: {}. Return newConfig directly.",
                oldContent.getAction(),
                newContent.getAction());
        return newContent;
    }

}
