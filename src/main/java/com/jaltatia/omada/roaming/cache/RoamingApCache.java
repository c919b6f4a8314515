/*
 * Process-wide static cache of per-AP roaming state, keyed by AP MAC, in separate concurrent maps.
 * The maps hold roaming AP records, integer counts, immutable related-MAC sets, usage-pattern
 * policies and neighbor sets. Records and counts can be updated with replace calls that succeed
 * only if the stored value still equals the expected one. The find methods answer reverse lookups
 * by scanning every cached AP's related-AP list. The related-MAC sets drive bulk removal of AP
 * records.
 */
package com.jaltatia.omada.roaming.cache;

import com.google.common.collect.ImmutableSet;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.roaming.cache.bo.RoamingAp;
import com.jaltatia.omada.roaming.cache.bo.RoamingApPat;
import com.jaltatia.omada.roaming.cache.bo.RoamingRelatedAp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.CollectionUtils;

public class RoamingApCache {

    /**
     * The values carry the AP's own MAC, BSSID and related-AP list, which the scans below read.
     */
    private static ConcurrentHashMap<String, RoamingAp> apMap =
        new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, Integer> apCounts =
        new ConcurrentHashMap<>();

    /**
     * Values are stored as immutable copies, so a set passed to putRelatedMacs can change
     * afterwards without affecting the cache.
     */
    private static ConcurrentHashMap<String, ImmutableSet<String>> relatedMacs =
        new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, RoamingApPat> patterns = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, Set<String>> neighbors = new ConcurrentHashMap<>();

    public static RoamingAp getAp(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return null;
        }

        return apMap.get(mac);
    }

    public static Set<String> getNeighbors(String reqMac) {
        return neighbors.get(reqMac);
    }

    public static void  putNeighbors(String reqMac, Set<String> list){
          neighbors.put(reqMac,list);
    }

    /**
     * Returns the MACs of every cached AP whose related-AP list contains mac, stopping at the
     * first match per AP. It returns null, not an empty set, for an empty mac.
     */
    public static Set<String> findApsByRelatedMac(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return null;
        }

        Set<String> result = new HashSet<>();
        for (Map.Entry<String, RoamingAp> entry : apMap.entrySet()) {
            RoamingAp ap = entry.getValue();
            if (null == ap || CollectionUtils.isEmpty(ap.getApList())) {
                continue;
            }

            for (RoamingRelatedAp relatedAp : ap.getApList()) {
                if (mac.equals(relatedAp.getMac())) {
                    result.add(ap.getMac());
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Two-step expansion: for each MAC in mac's related set, collects the MACs in that AP's
     * related-AP list. For example, related {A,B}, A lists {C,D} and B uncached gives {C,D}.
     */
    public static Set<String> getAllRelatedMacs(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return null;
        }

        Set<String> relatedSet = getRelatedMacs(mac);
        Set<String> allRelatedSet = new HashSet<>();
        for (String relatedMac : relatedSet) {
            RoamingAp ap = apMap.get(relatedMac);
            if (null == ap) {
                continue;
            }
            for (RoamingRelatedAp rAp : ap.getApList()) {
                allRelatedSet.add(rAp.getMac());
            }
        }

        return allRelatedSet;
    }

    /**
     * Returns the live key view, so later puts and removes show through it.
     */
    public static Set<String> getPatternMacs() {
        return patterns.keySet();
    }

    public static RoamingApPat getPattern(String mac) {
        return patterns.get(mac);
    }

    public static void putPattern(String mac, RoamingApPat apPat) {
        patterns.put(mac, apPat);
    }

    public static void removePattern(String mac) {
        patterns.remove(mac);
    }

    /**
     * Succeeds only when the stored value equals old; returns false for an empty mac or a value
     * changed meanwhile.
     */
    public static boolean replaceAp(String mac, RoamingAp old, RoamingAp news) {
        if (StringUtil.isEmpty(mac)) {
            return false;
        }

        return apMap.replace(mac, old, news);
    }

    public static void putAp(String mac, RoamingAp news) {
        apMap.put(mac, news);
    }

    /**
     * Returns false when no count exists yet, so a first value has to go through putCount.
     */
    public static boolean replaceCount(String mac, Integer old, Integer news) {
        if (StringUtil.isEmpty(mac) || apCounts.get(mac) == null) {
            return false;
        }

        if (apCounts.replace(mac, old, news)) {
            return true;
        } else {
            return false;
        }
    }

    public static void putCount(String mac, Integer news) {
        if (StringUtil.isEmpty(mac)) {
            return;
        }

        apCounts.put(mac, news);
    }

    /**
     * Returns the value already stored, or null when apIfAbsent was inserted; an empty mac also
     * yields null without inserting anything.
     */
    public static RoamingAp putApIfAbsent(String mac, RoamingAp apIfAbsent) {
        if (StringUtil.isEmpty(mac)) {
            return null;
        }
        return apMap.putIfAbsent(mac, apIfAbsent);
    }

    public static void removeAp(String mac) {
        apMap.remove(mac);
    }

    public static void removeCount(String mac) {
        apCounts.remove(mac);
    }

    /**
     * Never returns null: a missing or empty entry becomes an immutable empty set.
     */
    public static Set<String> getRelatedMacs(String mac) {

        Set<String> relatedMacSet = relatedMacs.get(mac);
        if (CollectionUtils.isEmpty(relatedMacSet)) {
            return Collections.emptySet();
        } else {
            return relatedMacSet;
        }
    }

    /**
     * Drops the related-MAC entries of the given MACs and the AP records of every MAC in those
     * sets. An AP record stored under a given MAC stays unless that MAC's own set lists it.
     */
    public static void removeApsWithRelated(Set<String> macs) {
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }

        Set<String> macCombineSet = new HashSet<>();
        for (String mac : macs) {
            macCombineSet.addAll(getRelatedMacs(mac));
            removeRelatedMacs(mac);
        }

        for (String rel : macCombineSet) {
            apMap.remove(rel);
        }
    }

    /**
     * Combines mac's related-MAC set with the BSSIDs of every cached AP that lists mac as a
     * related AP. Unlike findApsByRelatedMac, an empty mac gives an empty set.
     */
    public static Set<String> findBssidsByRelatedMac(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return Collections.emptySet();
        }

        Set<String> result = new HashSet<>();
        result.addAll(getRelatedMacs(mac));

        for (Map.Entry<String, RoamingAp> entry : apMap.entrySet()) {
            RoamingAp ap = entry.getValue();
            if (null == ap || CollectionUtils.isEmpty(ap.getApList())) {
                continue;
            }

            for (RoamingRelatedAp relatedAp : ap.getApList()) {
                if (mac.equals(relatedAp.getMac())) {
                    result.add(ap.getBssid());
                }
            }
        }

        return result;
    }

    /**
     * Same scan as above, but matches the related AP's BSSID instead of its MAC.
     */
    public static Set<String> findBssidsByRelatedBssid(String bssid) {
        if (StringUtil.isEmpty(bssid)) {
            return Collections.emptySet();
        }

        Set<String> result = new HashSet<>();
        for (Map.Entry<String, RoamingAp> entry : apMap.entrySet()) {
            RoamingAp ap = entry.getValue();
            if (null == ap || CollectionUtils.isEmpty(ap.getApList())) {
                continue;
            }

            for (RoamingRelatedAp relatedAp : ap.getApList()) {
                if (bssid.equals(relatedAp.getBssid())) {
                    result.add(ap.getBssid());
                }
            }
        }

        return result;
    }

    public static void putRelatedMacs(String mac, Set<String> relateMacSet) {
        relatedMacs.put(mac, ImmutableSet.copyOf(relateMacSet));
    }

    public static void removeRelatedMacs(String mac) {
        relatedMacs.remove(mac);
    }

    public static void clearAll() {
        apMap.clear();
        apCounts.clear();
        relatedMacs.clear();
    }

    public static Object[] getAllAps() {
        return apMap.values().toArray();
    }

    public static Set<String> getApMacs() {
        return apMap.keySet();
    }

    /**
     * Exposes the map itself, so callers can change counts directly.
     */
    public static ConcurrentHashMap<String, Integer> getApCounts() {
        return apCounts;
    }

    public static Integer getCount(String mac) {
        return apCounts.get(mac);
    }
}
