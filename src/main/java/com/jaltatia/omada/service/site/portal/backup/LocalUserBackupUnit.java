/*
 * Writes one site's local users into a backup stream as a single named section. It reads them from
 * the repository in pages of 1000 and serializes each entity through the writer's object output.
 * writeBackup counts the users first. If there are none it writes nothing. Otherwise it places the
 * paged writes between beginSection and endSection. backupDefault simply delegates to writeBackup.
 */
package com.jaltatia.omada.service.site.portal.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class LocalUserBackupUnit extends BackupUnit {

    @Autowired
    private LocalUserRepository localUserRepository;

    @Override
    protected Object resolveData(String idStr) {
        return null;
    }

    public void writeBackup(BackupWriter backupOutput, String siteId, RestoreKey restoreKey) throws IOException {
        long count = localUserRepository.countBySite(siteId);
        // Returning before beginSection means a site without local users leaves no section at all
        // in the backup, not an empty one. The page formula below would still give one page for a
        // count of 0.
        if (count == 0) {
            return;
        }
        final int pageSize = 1000;
        // Ceiling division: count 2500 gives 2499 / 1000 + 1 = 3 pages, and count 1000 gives 999 /
        // 1000 + 1 = 1 page.
        long pageCount = (count - 1) / pageSize + 1;
        // beginSection must be matched by endSection after the object writes. An IOException
        // thrown inside the loop propagates before endSection is reached.
        backupOutput.beginSection(RestoreKey.LOCAL_USER.getKey());
        for (int i = 0; i < pageCount; i++) {
            // QueryPage gets the zero-based loop index and the fixed page size.
            List<LocalUserDO> entries = localUserRepository.findBySite(siteId, new QueryPage(i, pageSize));
            // CollectionUtils.isEmpty treats both null and empty pages as nothing to write, so
            // such a page is skipped.
            if (!CollectionUtils.isEmpty(entries)) {
                for (LocalUserDO entry : entries) {
                    backupOutput.getObjectOutput().writeObject(entry);
                }
            }
        }
        backupOutput.endSection();
    }
    /**
     * Delegates to writeBackup with RestoreKey.LOCAL_USER as the key argument.
     */
    public void backupDefault(BackupWriter backupOutput, String siteId, RestoreKey restoreKey) throws IOException {
        writeBackup(backupOutput, siteId, RestoreKey.LOCAL_USER);
    }
}
