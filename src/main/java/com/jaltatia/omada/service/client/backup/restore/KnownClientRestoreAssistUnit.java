/*
 * Gives known clients an empty clear step, so their restore merges into existing client records
 * instead of starting empty.
 */
package com.jaltatia.omada.service.client.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class KnownClientRestoreAssistUnit extends RestoreAssistUnit {

    public void clear() {
        // no op
    }

}
