/*
 * Tracks each AP's scan state in two static maps keyed by mac, one for the state and one for the
 * millisecond time it was last set, and every mark method writes both. getState applies timeouts
 * on read and returns ordinals. getStateCode folds these into the four codes callers see.
 */
package com.jaltatia.omada.device.monitor.mesh.scan;

import com.jaltatia.omada.common.util.TimeUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ScanStateTracker {

    private static ConcurrentHashMap<String, Long> updateTimes = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, ScanState> states = new ConcurrentHashMap<>();

    public static void markInit(String apMac) {
        states.put(apMac, ScanState.INIT);
        updateTimes.put(apMac, System.currentTimeMillis());
    }

    public static void markScanning(String apMac) {
        states.put(apMac, ScanState.SCANNING);
        updateTimes.put(apMac, System.currentTimeMillis());
    }

    public static void markFail(String apMac) {
        states.put(apMac, ScanState.FAIL);
        updateTimes.put(apMac, System.currentTimeMillis());
    }

    public static void markHalf(String apMac) {
        states.put(apMac, ScanState.HAlF);
        updateTimes.put(apMac, System.currentTimeMillis());
    }

    public static void markComplete(String apMac) {
        states.put(apMac, ScanState.COMPLETE);
        updateTimes.put(apMac, System.currentTimeMillis());
    }

    /**
     * state is a ScanState ordinal, and a value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException before either map changes.
     */
    public static void setState(String apMac, int state) {
        states.put(apMac, ScanState.values()[state]);
        updateTimes.put(apMac, System.currentTimeMillis());
    }

    /**
     * The is methods read the raw state with no timeout, so an unknown mac gives false even for
     * isInit, while getState reports INIT for it.
     */
    public static boolean isInit(String apMac) {
        return states.get(apMac) == ScanState.INIT;
    }

    public static boolean isScanning(String apMac) {
        return states.get(apMac) == ScanState.SCANNING;
    }

    public static boolean isHalf(String apMac) {
        return states.get(apMac) == ScanState.HAlF;
    }

    public static boolean isFail(String apMac) {
        return states.get(apMac) == ScanState.FAIL;
    }

    public static boolean isComplete(String apMac) {
        return states.get(apMac) == ScanState.COMPLETE;
    }

    /**
     * Stale scanning or half states fall back to INIT after 2 minutes, failures after 5 minutes.
     */
    public static int getState(String apMac) {
        if (states.get(apMac) != null) {
            if ((states.get(apMac) == ScanState.HAlF
                    || states.get(apMac) == ScanState.SCANNING)
                    && updateTimes.containsKey(apMac)
                    && TimeUtils.isExpiredMsLong(updateTimes.get(apMac), 120_000)) {
                // Resetting through markInit also stamps a new time, so the timeout starts over
                // from INIT.
                markInit(apMac);
                return ScanState.INIT.ordinal();
            } else if (states.get(apMac) == ScanState.FAIL
                    && updateTimes.containsKey(apMac)
                    && TimeUtils.isExpiredMsLong(updateTimes.get(apMac), 300_000)) {
                markInit(apMac);
                return ScanState.INIT.ordinal();
            }
            return states.get(apMac).ordinal();
        }
        // A mac that was never marked counts as INIT.
        return ScanState.INIT.ordinal();
    }

    /**
     * 0 init, 1 in progress, 2 complete, 3 fail.
     */
    public static int getStateCode(String apMac) {
        // For an AP marked HAlF 3 minutes ago, getState resets it to INIT, so this returns 0
        // rather than 1.
        int state = getState(apMac);
        if (state == ScanState.SCANNING.ordinal() || state == ScanState.HAlF.ordinal()) {
            return 1;
        }
        if (state == ScanState.COMPLETE.ordinal()) {
            return 2;
        }
        if (state == ScanState.FAIL.ordinal()) {
            return 3;
        }
        return 0;
    }
}
