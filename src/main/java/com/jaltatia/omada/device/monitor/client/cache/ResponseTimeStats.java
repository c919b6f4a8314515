/*
 * Counts events and sorts durations into 13-slot histograms per key, kept in two concurrent maps
 * that callers update without locks. record and increment add to a key with compare-and-replace
 * retry loops, and each histogram change builds a new immutable list. The drain methods return a
 * snapshot and reset each key to zero while keeping it, and remove deletes a key from both maps.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Per-key histograms of durations in one-second buckets (the last bucket collects 12 s and more)
 * and per-key counters.
 */
public class ResponseTimeStats {

    private ResponseTimeStats() {

    }

    /**
     * Each histogram is replaced whole, never changed in place, so replace can compare the old and
     * new lists by equality.
     */
    private static final ConcurrentMap<String, ImmutableList<Integer>> bucketsByKey = new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, Integer> countsByKey = new ConcurrentHashMap<>();

    private static final int BUCKET_WIDTH_MS = 1000;
    /**
     * Slots 0 to 11 each cover one second and slot 12 holds 12000 ms and above, 13 slots in all.
     */
    private static final int OVERFLOW_BUCKET_INDEX = 12;

    public static void increment(String site, int delta) {
        if (countsByKey.containsKey(site)) {
            int oldCount;
            do {
                oldCount = countsByKey.get(site);
            } while (!countsByKey.replace(site, oldCount, oldCount + delta));
        } else {
            // putIfAbsent returns null only if this call added the key; otherwise another thread
            // got there first, and the retry loop adds the delta.
            if (countsByKey.putIfAbsent(site, delta) == null) {
                return;
            }
            int oldCount;
            do {
                oldCount = countsByKey.get(site);
            } while (!countsByKey.replace(site, oldCount, oldCount + delta));
        }
    }

    public static Map<String, List<Integer>> drainBuckets() {
        Map<String, List<Integer>> oldFrequencies = new HashMap<>(bucketsByKey.size());
        oldFrequencies.putAll(bucketsByKey);
        // Each reset uses a fresh list of 13 zeros, so a drained key stays present and later
        // record calls take the increment path.
        List<Integer> zeroFrequencies = new ArrayList<>(Collections.nCopies(OVERFLOW_BUCKET_INDEX + 1, 0));
        for (String site : oldFrequencies.keySet()) {
            ImmutableList<Integer> current;
            do {
                current = bucketsByKey.get(site);
            } while (current != null && !bucketsByKey.replace(site, current, ImmutableList.copyOf(zeroFrequencies)));
        }
        return oldFrequencies;
    }

    public static Map<String, Integer> drainCounts() {
        Map<String, Integer> oldCounts = new HashMap<>(countsByKey.size());
        // The returned map is a copy taken before the reset, so callers get the counts as they
        // stood at that moment.
        oldCounts.putAll(countsByKey);
        for (String site : oldCounts.keySet()) {
            Integer current;
            do {
                current = countsByKey.get(site);
            } while (current != null && !countsByKey.replace(site, current, 0));
        }
        return oldCounts;
    }

    public static void record(String site, Integer durationMs) {
        if (bucketsByKey.containsKey(site)) {
            // For a key already present, a null duration is ignored, while 0 counts in slot 0.
            if (durationMs == null) {
                return;
            }
            incrementBucket(site, durationMs);
        } else {
            // A new key starts with a single 1 in the bucket for durationMs. A value of 0 adds the
            // key with every bucket at 0.
            List<Integer> buckets = new ArrayList<>(Collections.nCopies(OVERFLOW_BUCKET_INDEX + 1, 0));
            if (durationMs != null && durationMs >= 12000) {
                buckets.set(OVERFLOW_BUCKET_INDEX, 1);
            } else if (durationMs != null && durationMs > 0 && durationMs < 12000) {
                // For example, 2500 ms gives 2500 / 1000 = 2, so slot 2 starts at 1.
                buckets.set(durationMs / BUCKET_WIDTH_MS, 1);
            }
            if (bucketsByKey.putIfAbsent(site, ImmutableList.copyOf(buckets)) == null) {
                return;
            }
            // Another thread added the key first, so this sample is added to that thread's list.
            incrementBucket(site, durationMs);
        }
    }

    public static void remove(String site) {
        bucketsByKey.remove(site);
        countsByKey.remove(site);
    }

    /**
     * Copies the current list, adds one to a slot, and swaps the copy in only if the list is
     * unchanged, retrying otherwise; 15000 ms goes to slot 12 and 999 ms to slot 0.
     */
    private static void incrementBucket(String site, int durationMs) {
        if (durationMs >= 12000) {
            boolean hasReplaced;
            do {
                List<Integer> tmpFrequency = new ArrayList<>();
                ImmutableList<Integer> oldFrequency = bucketsByKey.get(site);
                tmpFrequency.addAll(oldFrequency);
                tmpFrequency.set(OVERFLOW_BUCKET_INDEX, tmpFrequency.get(OVERFLOW_BUCKET_INDEX) + 1);
                hasReplaced = bucketsByKey.replace(site, oldFrequency, ImmutableList.copyOf(tmpFrequency));
            } while (!hasReplaced);
        } else {
            boolean hasReplaced;
            do {
                List<Integer> tmpFrequency = new ArrayList<>();
                ImmutableList<Integer> oldFrequency = bucketsByKey.get(site);
                tmpFrequency.addAll(oldFrequency);
                tmpFrequency.set(durationMs / BUCKET_WIDTH_MS, tmpFrequency.get(durationMs / BUCKET_WIDTH_MS) + 1);
                hasReplaced = bucketsByKey.replace(site, oldFrequency, ImmutableList.copyOf(tmpFrequency));
            } while (!hasReplaced);
        }
    }
}
