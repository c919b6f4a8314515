/*
 * Compatibility task with empty init and upgrade, so running it leaves the stored region and other
 * settings as they are.
 */
package com.jaltatia.omada.service.global.setting;

import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;

public class NoOpRegionTask extends CompatibleBase {

    public NoOpRegionTask(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        //NO OP
    }

    public void upgrade() {
        // NO OP
    }
}
