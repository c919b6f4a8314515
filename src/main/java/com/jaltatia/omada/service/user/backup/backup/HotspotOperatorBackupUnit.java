/*
 * Writes every stored hotspot operator into a backup under the operators restore key. backup loads
 * all operators from the repository and writes them as one list. When there are none, nothing is
 * written for that key.
 */
package com.jaltatia.omada.service.user.backup.backup;

import com.google.common.collect.Lists;
import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;

import java.io.IOException;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.constant.RestoreKey;
/**
 * 热点操作员备份
 */
@KeepClassNameAndSetter
public class HotspotOperatorBackupUnit extends BackupUnit {

    /**
     * Injected by Spring; backup reads all records from it without filtering.
     */
    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    public void backup(BackupWriter writer) throws IOException {
        // The findAll result is copied into a List so that it can be checked for emptiness and
        // written as a single list value.
        List<HotspotOperatorDO> hotspotOperatorDOList = Lists.newArrayList(hotspotOperatorRepository.findAll());
        if (!CollectionUtils.isEmpty(hotspotOperatorDOList)) {
            writer.write(RestoreKey.OPERATORS.getKey(), hotspotOperatorDOList);
        }
    }
}
