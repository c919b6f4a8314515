/*
 * Base for compatible units: the constructor stores the context and then calls init(), so a
 * subclass's lookups are done before the object is returned.
 */
package com.jaltatia.omada.compatible;

public abstract class CompatibleBase implements DbUpgrade {

    private CompatibilityContext context;

    public CompatibleBase(CompatibilityContext context) {
        this.context = context;
        // init() runs inside this constructor, before any subclass field initializers have run.
        init();
    }

    // looks up what upgrade() needs, such as repositories
    protected abstract void init();

    public CompatibilityContext getContext() {
        return context;
    }

}
