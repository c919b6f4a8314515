/*
 * Writes the site's tags as a list under the tag key, or writes nothing when the site has none.
 * backupDefault forwards with the tag key, and resolveData returns null.
 */
package com.jaltatia.omada.service.device.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.BackupUnit;
@KeepClassNameAndSetter
public class TagBackupUnit extends BackupUnit {

    @Autowired
    private TagRepository tagRepository;

    public void backup(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        List tagList = tagRepository.findBySite(siteId);

        // Unlike the AP and switch units, which always emit an array, an empty or null tag list
        // returns before writeList, so the tag key is absent from the backup.
        if (CollectionUtils.isEmpty(tagList)) {
            return;
        }
        writer.writeList(RestoreKey.TAG.getKey(), tagList);
    }

    @Override
    public void backupDefault(BackupWriter writer, String siteId, RestoreKey key) throws IOException {
        backup(writer, siteId, RestoreKey.TAG);
    }

    @Override
    protected Object resolveData(String rootDir) {
        return null;
    }
}
