/*
 * Writes the controller id record, looked up under the fixed id "controllerId", as the
 * CONTROLLER_ID entry of a backup, and throws a BackupException instead when that record is
 * missing.
 */
package com.jaltatia.omada.service.global.backup.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.repository.omada.global.ControllerIdRepository;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OmadaControllerInfoBackupUnit extends BackupUnit {
    @Autowired
    private ControllerIdRepository controllerIdRepository;

    @Override
    public void backup(BackupWriter output) throws IOException, BackupException {
        // The controller id is required. If it is missing the backup fails, since the restore side
        // also rejects a file without it.
        ControllerIdDO controllerIdDO = controllerIdRepository.findById("controllerId").orElse(null);
        if (controllerIdDO != null) {
            // The whole entity is written under the key string of CONTROLLER_ID;
            // OmadaControllerInfoRestoreUnit reads it back as a ControllerIdDO and keeps only its
            // id string.
            output.writeEntry(RestoreKey.CONTROLLER_ID.getKey(), controllerIdDO);
        }
        else {
            throw new BackupException("controllerID is null");
        }
    }
}
