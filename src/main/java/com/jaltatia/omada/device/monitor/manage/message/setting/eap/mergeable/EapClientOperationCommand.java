/*
 * Merges pending client control lists by joining them. A list counts as 5G-only when nothing is
 * left after its radioId 1 entries are removed.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientControl;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class EapClientOperationCommand extends MergeableBaseCommand<List<ClientControl>> {

    @Override
    protected boolean is5GSetting(EapSettingType settingType, List<ClientControl> oldContent) {
        // This removes radioId 1 entries from the passed list in place, so the config loses them
        // even when false is returned. A null list throws a NullPointerException.
        oldContent.removeIf(clientControl -> Objects.equals(clientControl.getRadioId(), 1));
        return oldContent.isEmpty();
    }

    @Override
    protected List<ClientControl> mergeContent(List<ClientControl> newContent, List<ClientControl> oldContent) {
        if (CollectionUtils.isEmpty(oldContent)) {
            return newContent;
        }
        if (CollectionUtils.isEmpty(newContent)) {
            return oldContent;
        }
        // A new list holds the old entries first and then the new ones, and neither input list is
        // changed.
        List<ClientControl> result = new ArrayList<>(oldContent);
        result.addAll(newContent);
        return result;
    }
}
