/*
 * Helpers for Wi-Fi SSIDs: band bit tests, per-band SSID counts, per-AP override lookups, a 5G
 * capability check and unit conversions for limits and times. A band is an integer bit mask read
 * bit by bit: 0x01 is treated as 2.4G and 0x02 as 5G, so 3 has both. Override lookups stop at the
 * first matching entry, and its enable flag alone decides the result.
 */
package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.util.DeviceModelUtil;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class SsidBandUtils {
    private static final Logger logger = LoggerFactory.getLogger(SsidBandUtils.class);

    public static boolean is2gSsid(SsidDO ssid) {
        if (ssid == null) {
            return false;
        }

        return is2gBand(ssid.getBand());
    }

    public static boolean is2gBand(Integer band) {
        // The masked value is 0 or 1, so this test is the same as checking for 0. Band 2 gives
        // false and band 3 gives true.
        if (band == null || (band & 0x01) <= 0) {
            return false;
        }

        return true;
    }

    public static boolean is5gSsid(SsidDO ssid) {
        if (ssid == null) {
            return false;
        }

        return is5gBand(ssid.getBand());
    }

    public static boolean is5gBand(Integer band) {
        if (band == null || (band & 0x02) <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Both bits must be set: 3 gives true, while 1 and 2 give false.
     */
    public static boolean isDualBand(Integer band) {
        if (band == null || (band & 0x01) <= 0 || (band & 0x02) <= 0) {
            return false;
        }

        return true;
    }

    /**
     * An SSID with both bits is counted once under each key. An SSID with a null band is logged
     * and skipped. A null or empty list gives {0=0, 1=0}. For example, bands [1, 3, 2] give {0=2,
     * 1=2}. Elements of the list must be non-null.
     */
    public static Map<Integer, Integer> countSsidsByBand(List<SsidDO> ssids) {
        int count2g = 0;
        int count5g = 0;
        if (!CollectionUtils.isEmpty(ssids)) {
            for (SsidDO ssid : ssids) {
                if (ssid.getBand() == null) {
                    logger.error("Invalid radioInfo {} of ssid {}", ssid.getBand(), ssid.getId());
                } else {
                    if (is2gBand(ssid.getBand())) {
                        ++count2g;
                    }
                    if (is5gBand(ssid.getBand())) {
                        ++count5g;
                    }
                }
            }
        }
        // key 0: 2.4G radio, key 1: 5G radio
        Map<Integer, Integer> countMap = new HashMap<>();
        countMap.put(0, count2g);
        countMap.put(1, count5g);
        return countMap;
    }

    /**
     * Maps 1 to 2 and 0 to 1. Any other id is logged and gives null.
     */
    public static Integer getOtherRadioId(int radioId) {
        if (1 == radioId) {
            return 2;
        } else if (0 == radioId) {
            return 1;
        }

        logger.error("Invlaid radioId {}", radioId);
        return null;
    }

    /**
     * The first override whose index matches decides the result. If it is disabled the result is
     * null, even if a later entry with the same index is enabled.
     */
    public static SsidOverrideDO findEnabledOverrideByIndex(List<SsidOverrideDO> overrides, int index) {
        if (overrides == null) {
            return null;
        }

        for (SsidOverrideDO override : overrides) {
            if (override.getIndex() == index) {
                if (override.getEnable()) {
                    return override;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Works like findEnabledOverrideByIndex but matches on globalSsid, and a null list or name
     * gives null.
     */
    public static SsidOverrideDO findEnabledOverrideByGlobalSsid(List<SsidOverrideDO> overrides, String globalSsid) {
        if (overrides == null || globalSsid == null) {
            return null;
        }

        for (SsidOverrideDO override : overrides) {
            if (globalSsid.equals(override.getGlobalSsid())) {
                if (override.getEnable()) {
                    return override;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * A misc record, when present, wins, and its null flag counts as no 5G. Without a record the
     * answer comes from the model name alone.
     */
    public static boolean supports5g(ApDeviceMiscDO apDeviceMisc, String model) {
        if (apDeviceMisc != null) {
            return apDeviceMisc.getSupport5g() == null ? false : apDeviceMisc.getSupport5g();
        } else {
            return DeviceModelUtil.isNotEap110Or120(model);
        }
    }

    /**
     * The AP's enabled override for this global name supplies the SSID name. With no AP, no
     * overrides or no enabled match, the global name is returned unchanged.
     */
    public static String resolveSsidName(ApDO ap, String globalSsid) {
        if (ap == null) {
            return globalSsid;
        }

        List<SsidOverrideDO> apSsidOverrides = ap.getSsidOverrides();
        if (CollectionUtils.isEmpty(apSsidOverrides)) {
            return globalSsid;
        }

        SsidOverrideDO override = findEnabledOverrideByGlobalSsid(apSsidOverrides, globalSsid);
        if (override != null) {
            return override.getSsid();
        } else {
            return globalSsid;
        }
    }

    /**
     * Both null gives 0. Unit 1 multiplies by 1024, so 5 gives 5120, and limit must then be
     * non-null because it is unboxed. Any other unit returns limit as is, null included.
     */
    public static Integer toKilobytes(Integer limit, Integer unit) {
        if (limit == null && unit == null) {
            return 0;
        } else if (unit != null && unit == 1) {
            return limit * 1024;
        }

        // kilobytes
        return limit;
    }

    /**
     * Nulls are treated as 0, so a null time gives 0. For example, 2 with unit 2 gives 7200. Any
     * unit other than 1 or 2 leaves the value in seconds. The products are int, so an hour count
     * above 596,523 overflows.
     */
    public static Integer toSeconds(Integer time, Integer unit) {
        time = time == null ? 0 : time;
        unit = unit == null ? 0 : unit;
        Integer seconds = time;
        // unit 1: minutes, 2: hours, otherwise seconds
        switch (unit) {
            case 1:
                seconds = time * 60;
                break;
            case 2:
                seconds = time * 3600;
                break;
            default:
                seconds = time;
        }
        return seconds;
    }

    /**
     * Compares each band flag separately, so a null SSID counts as having neither band. Bands 3
     * and 3 match, while 1 and 3 do not.
     */
    public static boolean haveSameBandType(SsidDO s1, SsidDO s2) {
        return Objects.equals(is2gSsid(s1), is2gSsid(s2)) && Objects.equals(is5gSsid(s1), is5gSsid(s2));
    }

    /**
     * Accepts channels 1 through 14 inclusive.
     */
    public static boolean isValid2gChannel(int channel) {
        return 1 <= channel && channel <= 14;
    }
}
