/*
 * Supplies the restore assist step for the controller id; its clear leaves all stored data
 * untouched.
 */
package com.jaltatia.omada.service.global.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class OmadaControllerInfoRestoreAssistUnit extends RestoreAssistUnit {

    @Override
    public void clear() {
        // do Nothing
    }
}
