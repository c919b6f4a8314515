/*
 * Keeps a copy of the hotspot operators so a restore can be undone. saveSnapshot copies every
 * stored operator into the shared data map under OPERATORS, clear deletes all of them from the
 * repository, and restoreSnapshot saves the copied list back. saveSnapshot has to run before clear
 * for restoreSnapshot to have anything to put back.
 */
package com.jaltatia.omada.service.user.backup.restore;

import com.google.common.collect.Lists;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class HotspotOperatorRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    public void clear() {
        hotspotOperatorRepository.deleteAll();
    }

    public void saveSnapshot(Map<RestoreKey, Object> dataMap) {
        List<HotspotOperatorDO> operators = Lists.newArrayList(hotspotOperatorRepository.findAll());
        // An empty repository adds no entry, so restoreSnapshot later reads null and saves
        // nothing.
        if (!CollectionUtils.isEmpty(operators)) {
            dataMap.put(RestoreKey.OPERATORS, operators);
        }
    }

    public void restoreSnapshot(Map<RestoreKey, Object> dataMap) {
        List<HotspotOperatorDO> operators = (List<HotspotOperatorDO>) dataMap.get(RestoreKey.OPERATORS);
        if (!CollectionUtils.isEmpty(operators)) {
            // Each entry is saved one by one, with no check against names that are already stored.
            operators.forEach(hodo -> hotspotOperatorRepository.save(hodo));
        }
    }

}
