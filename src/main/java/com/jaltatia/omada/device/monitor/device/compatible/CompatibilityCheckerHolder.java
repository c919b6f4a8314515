/*
 * Holds the shared CompatibilityChecker, which is created when getInstance first touches this
 * class.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

class CompatibilityCheckerHolder {
    private CompatibilityCheckerHolder() {
    }

    static final CompatibilityChecker INSTANCE = new CompatibilityChecker();
}
