/*
 * Folds a newer pending SSID configuration for an EAP into the stored one, so one combined change
 * set is kept. mergeContent passes to mergeSsidConfig, which takes over the new list when nothing
 * is stored. Otherwise mergeSsidList matches entries by SSID id and by each entry's ADD, MODIFY or
 * DELETE operation. The stored config and its list are changed in place and returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.SsidC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SsidCommand extends MergeableBaseCommand<SsidConfig> {
    private static final Logger log = LoggerFactory.getLogger(SsidCommand.class);

    /**
     * Only the ECB_SSID_5G type counts as 5G; the config argument is never consulted.
     */
    @Override
    protected boolean is5GSetting(EapSettingType type, SsidConfig config) {
        if (EapSettingType.ECB_SSID_5G.equals(type)) return true;
        return false;
    }

    @Override
    protected SsidConfig mergeContent(SsidConfig newSsidConfig, SsidConfig oldSsidConfig) {
        return mergeSsidConfig(newSsidConfig, oldSsidConfig);
    }

    /**
     * Returns the old config object holding the merged list, or null when the merge leaves no SSID
     * entries at all.
     */
    private SsidConfig mergeSsidConfig(SsidConfig newSsidConfig, SsidConfig oldSsidConfig) {
        List<SsidC> oldSsidList = oldSsidConfig.getSsid();
        if(oldSsidList == null) {
            oldSsidConfig.setSsid(newSsidConfig.getSsid());
            return oldSsidConfig;
        }
        List<SsidC> mergedList = mergeSsidList(oldSsidList, newSsidConfig);
        if (mergedList == null) {
            log.warn("merged SsidC list is null");
            return null;
        }
        oldSsidConfig.setSsid(mergedList);
        return oldSsidConfig;
    }

    private List<SsidC> mergeSsidList(List<SsidC> oldSsidList, SsidConfig ssidConfig) {
        List<SsidC> newSsidList = ssidConfig.getSsid();
        if(CollectionUtils.isEmpty(newSsidList)) {
            log.warn("List<SsidC> of ssidConfigNew is emtpy for ap");
            return oldSsidList;
        }
        if(oldSsidList.isEmpty()) {
            log.warn("old List<SsidC> is emtpy for ap");
            return newSsidList;
        }
        for (SsidC s : newSsidList) {
            boolean exist = false;
            for (int i = 0; i < oldSsidList.size(); i++) {
                if(oldSsidList.get(i).getId().equals(s.getId())){
                    // A DELETE always removes the stored entry. Unless that entry was a pending
                    // ADD, exist stays false, so the DELETE itself is appended in its place.
                    if(s.getOperation() == OperationType.DELETE.getValue()){
                        //delete directly
                        if(oldSsidList.get(i).getOperation() == OperationType.ADD.getValue()){ //old add, new delete: drop both
                            // A pending ADD cancelled by a DELETE: exist keeps the DELETE from
                            // being appended, so the SSID leaves the pending set entirely.
                            exist = true;
                        }
                        oldSsidList.remove(i);
                    } else if (s.getOperation() == OperationType.MODIFY.getValue()){
                        // The incoming entry takes the stored entry's index. After a pending ADD
                        // it becomes an ADD with no old name, e.g. {id 1, ADD} then {id 1, MODIFY}
                        // gives {id 1, ADD}.
                        if(oldSsidList.get(i).getOperation() == OperationType.ADD.getValue()){ //old add, new modify
                            s.setOperation(OperationType.ADD.getValue());
                            s.setOldSsidName(null);
                        } else if(oldSsidList.get(i).getOperation() == OperationType.MODIFY.getValue()){ //old modify, new modify
                            s.setOldSsidName(oldSsidList.get(i).getOldSsidName());
                            s.setOverride(null);
                        }
                        oldSsidList.set(i, s);
                        exist = true;
                    } else {
                        // For any other operation exist stays false, so the entry is still
                        // appended after this warning.
                        log.warn("Invalid ssid operation {}", s.getOperation());
                    }
                    break;
                }
            }
            if(!exist){
                oldSsidList.add(s);
            }
        }
        // An empty result becomes null, e.g. old [{id 1, ADD}] with [{id 1, DELETE}], and
        // mergeSsidConfig then returns a null config.
        return CollectionUtils.isEmpty(oldSsidList)? null:oldSsidList;

    }
}
