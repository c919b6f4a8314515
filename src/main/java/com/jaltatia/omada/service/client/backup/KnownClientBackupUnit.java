/*
 * Writes a site's clients seen within a recent window into one backup entry keyed KNOWN_CLIENT. It
 * reads in pages of 1000 and converts each client to a KnownClientBackupDTO before serializing it.
 * A count query runs first and sets both whether the entry is written and how many pages are read.
 */
package com.jaltatia.omada.service.client.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.service.client.backup.dto.KnownClientBackupDTO;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class KnownClientBackupUnit extends BackupUnit {
    @Autowired
    private ClientRepository clientRepository;

    /**
     * A negative days writes nothing. Otherwise the window ends now, and for days = 2 it starts
     * 172800000 ms earlier; the count and every page use the same bounds.
     */
    public void backup(BackupWriter writer, String siteId, final int days) throws IOException {
        if (days < 0) {
            return;
        }

        final long currentTime = System.currentTimeMillis();
        // days == 0 means no lower time bound
        final long start = (days == 0) ? 0 : currentTime - TimeUnit.DAYS.toMillis(days);

        long clientsCnt = clientRepository.countKnownClientBySiteAndLastSeenBetween(siteId, start, currentTime);
        // Returning here, before beginEntry, leaves no empty KNOWN_CLIENT entry for a site with no
        // matches.
        if (clientsCnt == 0) {
            return;
        }

        // This is the number of pages: 2500 clients give (2499 / 1000) + 1 = 3, and exactly 1000
        // give 1.
        long pageSize = ((clientsCnt - 1) / 1000) + 1;
        writer.beginEntry(RestoreKey.KNOWN_CLIENT.getKey());
        for (int i = 0; i < pageSize; i++) {
            QueryPage page = new QueryPage(i, 1000);
            List<ClientDO> vals = clientRepository.findBySiteAndLastSeenBetweenWithPage(siteId, start, currentTime, page);
            if (!CollectionUtils.isEmpty(vals)) {
                for (ClientDO val : vals) {
                    // The entry holds DTOs rather than ClientDO entities, unlike the history unit,
                    // which writes entities directly.
                    writer.getObjectOutput().writeObject(KnownClientBackupDTO.fromDO(val));
                }
            }
        }
        // Closes the entry; all objects written in the loop sit between beginEntry and this call.
        writer.endEntry();

    }
}
