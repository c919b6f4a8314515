/*
 * Ordinals 0 to 4 double as int state codes in ScanStateTracker, so their order matters.
 */
package com.jaltatia.omada.device.monitor.mesh.scan;

public enum ScanState {
    INIT,
    SCANNING,
    FAIL,
    HAlF,
    COMPLETE
}
