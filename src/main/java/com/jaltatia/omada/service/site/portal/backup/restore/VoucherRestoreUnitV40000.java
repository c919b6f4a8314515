/*
 * Restores vouchers from the newer backup format, streaming the JSON array element by element and
 * binding each one directly to the voucher entity. Vouchers are buffered and flushed to the
 * repository every 1000 records, so memory use stays bounded however large the backup is.
 */
package com.jaltatia.omada.service.site.portal.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VoucherRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private VoucherRepository voucherRepository;

    public void restore(BackupReader backupReader, String[] fullDataPathInZip, Map<RestoreKey, Object> id2entityMap) throws IOException {
        JsonParser parser = backupReader.getParser();
        // Consumes the opening bracket, so the loop starts at the first element and stops at the
        // matching closing bracket.
        parser.nextToken();
        List<VoucherDO> voucherDOS = new ArrayList<>(1000);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            VoucherDO voucherDO = parser.readValueAs(VoucherDO.class);
            voucherDOS.add(voucherDO);
            // The buffer is saved and cleared at 1000; the call after the loop writes whatever is
            // left, for example 1 voucher out of 2001.
            if (voucherDOS.size() >= 1000) {
                voucherRepository.saveAll(voucherDOS);
                voucherDOS.clear();
            }
        }
        voucherRepository.saveAll(voucherDOS);
    }
}
