/*
 * Restore assist unit whose clear override is empty, so a clear call changes no state.
 */
package com.jaltatia.omada.service.device.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class GatewayRestoreAssistUnit extends RestoreAssistUnit {
    @Override
    public void clear() {
    }
}
