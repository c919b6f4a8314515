/*
 * Base for versioned upgrades: stores whether it runs on install or restore, then calls the
 * subclass init hook.
 */
package com.jaltatia.omada.compatible;

public abstract class  AbstractDbUpgrade implements DbUpgrade {

    private UpgradeType upgradeType;

    public AbstractDbUpgrade(UpgradeType upgradeType) {
        this.upgradeType = upgradeType;
        init();
    }

    // can do somethinig or not
    protected abstract void init();

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

}
