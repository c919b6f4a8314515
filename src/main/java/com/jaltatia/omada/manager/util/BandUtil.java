/*
 * Static facade over SsidBandUtils. Every method passes its arguments unchanged to one call there
 * and keeps no state, and several names map to the same call, so those names can never give
 * different answers.
 */
package com.jaltatia.omada.manager.util;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.manager.support.SsidBandUtils;

import java.util.List;
import java.util.Map;

/**
 * Band checks of SSIDs and radios. A band value holds bit 0x01 for 2.4 GHz and 0x02 for 5 GHz;
 * the work is done by SsidBandUtils.
 */
public class BandUtil {

    private BandUtil() {
    }

    public static boolean isBand2g(Integer band) {
        return SsidBandUtils.is2gBand(band);
    }

    public static boolean isBand5g(Integer band) {
        return SsidBandUtils.is5gBand(band);
    }

    /**
     * Runs the same call as isBand2g, so the contains and isBand names are interchangeable.
     */
    public static boolean contains2g(Integer band) {
        return SsidBandUtils.is2gBand(band);
    }

    /**
     * Runs the same call as isBand5g.
     */
    public static boolean contains5g(Integer band) {
        return SsidBandUtils.is5gBand(band);
    }

    /**
     * The only check here that asks about both bands at once; it has no contains form.
     */
    public static boolean isDualBand(Integer band) {
        return SsidBandUtils.isDualBand(band);
    }

    /**
     * Whether the SSID is sent on radio 0 (2.4 GHz).
     */
    public static boolean hasRadio0(SsidDO ssid) {
        // hasRadio0, is2gEnabled and supportsBand2g all call is2gSsid, so radio 0 and 2.4 GHz mean
        // the same here.
        return SsidBandUtils.is2gSsid(ssid);
    }

    /**
     * Whether the SSID is sent on radio 1 (5 GHz).
     */
    public static boolean hasRadio1(SsidDO ssid) {
        // hasRadio1, is5gEnabled and supportsBand5g all call is5gSsid, so radio 1 and 5 GHz mean
        // the same here.
        return SsidBandUtils.is5gSsid(ssid);
    }

    public static boolean is2gEnabled(SsidDO ssid) {
        return SsidBandUtils.is2gSsid(ssid);
    }

    public static boolean is5gEnabled(SsidDO ssid) {
        return SsidBandUtils.is5gSsid(ssid);
    }

    public static boolean supportsBand2g(SsidDO ssid) {
        return SsidBandUtils.is2gSsid(ssid);
    }

    public static boolean supportsBand5g(SsidDO ssid) {
        return SsidBandUtils.is5gSsid(ssid);
    }

    /**
     * Needs the model string as well as the AP's misc record; both are passed to SsidBandUtils
     * unchanged.
     */
    public static boolean supports5g(ApDeviceMiscDO apDeviceMisc, String model) {
        return SsidBandUtils.supports5g(apDeviceMisc, model);
    }

    /**
     * Whether the channel is a 2.4 GHz channel (1 to 14).
     */
    public static boolean is2gChannel(int channel) {
        // Takes a primitive int, so a null channel cannot reach the check.
        return SsidBandUtils.isValid2gChannel(channel);
    }

    /**
     * Number of SSIDs on radio 0 (key 0) and on radio 1 (key 1).
     */
    public static Map<Integer, Integer> countByRadio(List<SsidDO> ssids) {
        return SsidBandUtils.countSsidsByBand(ssids);
    }

    /**
     * Whether both SSIDs are on the same bands.
     */
    public static boolean isUnchanged(SsidDO oldSsid, SsidDO newSsid) {
        return SsidBandUtils.haveSameBandType(oldSsid, newSsid);
    }

    /**
     * Rate limit in Kbps; unit 1 means Mbps.
     */
    public static Integer toLimitValue(Integer limit, Integer unit) {
        return SsidBandUtils.toKilobytes(limit, unit);
    }

    /**
     * Key update interval in seconds; unit 1 means minutes, 2 hours.
     */
    public static Integer toKeyUpdateInterval(Integer time, Integer unit) {
        return SsidBandUtils.toSeconds(time, unit);
    }
}
