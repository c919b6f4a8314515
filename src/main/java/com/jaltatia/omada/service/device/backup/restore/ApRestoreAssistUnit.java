/*
 * Gives the AP restore an assist unit whose clear does nothing, so this unit has no state to
 * reset.
 */
package com.jaltatia.omada.service.device.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class ApRestoreAssistUnit extends RestoreAssistUnit {

    @Override
    public void clear() {

    }

}
