/*
 * Registers the SequenceCollectionReset class, not an instance, as a compatibility unit for the
 * SITE type in CompatibleRegistry.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.service.site.migration.SequenceCollectionReset;

public final class SiteCompatibilityRegistrar {

    private SiteCompatibilityRegistrar() {}

    public static void register() {
        registerCompatibleUnits();
    }

    private static void registerCompatibleUnits() {
        CompatibleRegistry.register(CompatibleType.SITE, SequenceCollectionReset.class);
    }
}
