package com.jaltatia.omada.compatible;

public abstract class SiteDbUpgrade implements DbUpgrade {

    // can do somethinig or not
    protected abstract void init();

    /**
     * Subclasses need a public no-arg constructor because DbCompatibility creates them by
     * reflection.
     */
    public SiteDbUpgrade() {
        init();
    }

    public abstract void importSite(String siteJson);
}
