/*
 * Writes one site's vouchers into a backup stream as a single section, keyed by
 * RestoreKey.VOUCHER. It reads them from the repository in pages of 1000 and serializes each
 * entity through the writer's object output. writeBackup counts the vouchers first. If there are
 * none it writes nothing. Otherwise it places the paged writes between beginSection and
 * endSection. backupDefault delegates to writeBackup.
 */
package com.jaltatia.omada.service.site.portal.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class VoucherBackupUnit extends BackupUnit {

    @Autowired
    private VoucherRepository voucherRepository;

    @Override
    protected Object resolveData(String idStr) {
        return null;
    }

    public void writeBackup(BackupWriter backupOutput, String siteId, RestoreKey restoreKey) throws IOException {
        long count = voucherRepository.countBySite(siteId);
        // An early return before beginSection leaves no voucher section at all for an empty site,
        // rather than an empty one.
        if (count == 0) {
            return;
        }
        final int pageSize = 1000;
        // Ceiling division, for example count 1001 gives 1000 / 1000 + 1 = 2 pages.
        long pageCount = (count - 1) / pageSize + 1;
        backupOutput.beginSection(RestoreKey.VOUCHER.getKey());
        for (int i = 0; i < pageCount; i++) {
            List<VoucherDO> entries = voucherRepository.findBySite(siteId, new QueryPage(i, pageSize));
            // Null or empty pages are skipped; any other page is written entity by entity.
            if (!CollectionUtils.isEmpty(entries)) {
                for (VoucherDO entry : entries) {
                    backupOutput.getObjectOutput().writeObject(entry);
                }
            }
        }
        // endSection closes the section opened above, after the last page has been written.
        backupOutput.endSection();
    }
    /**
     * Delegates to writeBackup, which names the section itself.
     */
    public void backupDefault(BackupWriter backupOutput, String siteId, RestoreKey restoreKey) throws IOException {
        writeBackup(backupOutput, siteId, RestoreKey.LOCAL_USER);
    }
}
