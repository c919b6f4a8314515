/*
 * Empties the voucher store before a restore: clear() deletes every stored voucher through the
 * repository, whatever site each one belongs to.
 */
package com.jaltatia.omada.service.site.portal.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VoucherRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private VoucherRepository voucherRepository;

    public void clear() {
        voucherRepository.deleteAll();
    }
}
