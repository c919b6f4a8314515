/*
 * Restore helper for the dashboard whose clear step does nothing, as the class holds no state to
 * reset.
 */
package com.jaltatia.omada.service.site.dashboard.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class DashboardRestoreAssistUnit extends RestoreAssistUnit {

    @Override
    public void clear() {
    }

}
