/*
 * Restores local users from the newer backup format by streaming a JSON array from the backup
 * reader and binding each element straight to the stored entity. Entities are collected and
 * written in batches of 1000, so the whole array is never held in memory at once.
 */
package com.jaltatia.omada.service.site.portal.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class LocalUserRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private LocalUserRepository localUserRepository;

    public void restore(BackupReader backupReader, String[] fullDataPathInZip, Map<RestoreKey, Object> id2entityMap) throws IOException {
        JsonParser parser = backupReader.getParser();
        // Steps onto the array's opening bracket, so each later nextToken lands on the next
        // element or on the closing bracket.
        parser.nextToken();
        List<LocalUserDO> localUserDOS = new ArrayList<>(1000);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            LocalUserDO localUserDO = parser.readValueAs(LocalUserDO.class);
            localUserDOS.add(localUserDO);
            // With 2500 elements this saves 1000, then 1000, and the call after the loop saves the
            // last 500; an empty array reaches that call with an empty list.
            if (localUserDOS.size() >= 1000) {
                localUserRepository.saveAll(localUserDOS);
                localUserDOS.clear();
            }
        }
        localUserRepository.saveAll(localUserDOS);
    }
}
