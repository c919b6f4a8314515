/*
 * Deletes authentication records that are not valid and started before a cutoff supplied by the
 * retention caller.
 */
package com.jaltatia.omada.service.site.authentication.retention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AuthRecordRetentionUnit extends RetentionUnitAdapter {

    @Autowired
    private AuthRecordRepository authRecordRepository;

    public void purgeExpired(long invalidTime, boolean clientsDataEnable) {
        // The cutoff arrives in seconds and is converted before the delete, so 60 becomes 60000.
        long timeMills = TimeUnit.SECONDS.toMillis(invalidTime);

        authRecordRepository.deleteByStartLessThanAndValidIsFalse(timeMills);
    }
}
