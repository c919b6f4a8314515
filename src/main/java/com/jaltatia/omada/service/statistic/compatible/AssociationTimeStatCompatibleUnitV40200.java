/*
 * A compatibility unit that passes its context to the CompatibleBase constructor; its init and
 * upgrade hooks both have empty bodies, so running it changes no state here.
 */
package com.jaltatia.omada.service.statistic.compatible;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;

@KeepClassNameAndSetter
public class AssociationTimeStatCompatibleUnitV40200 extends CompatibleBase {
    public AssociationTimeStatCompatibleUnitV40200(CompatibilityContext operationType) {
        super(operationType);
    }

    @Override
    protected void init() {
    }

    @Override
    public void upgrade() {
    }
}
