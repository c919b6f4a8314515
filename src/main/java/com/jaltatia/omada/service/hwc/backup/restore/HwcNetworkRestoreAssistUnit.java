/*
 * The overridden clear() has an empty body, so clearing this restore assist unit does nothing.
 */
package com.jaltatia.omada.service.hwc.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class HwcNetworkRestoreAssistUnit extends RestoreAssistUnit {

    @Override
    public void clear() {
    }

}
