/*
 * Loads three string-keyed maps of inform intervals for EAP, switch and gateway devices from JSON
 * classpath resources, once, in a static initializer. OmadacType.isCloudBase() decides whether the
 * cloud or the local set of files is read. InformIntervalMaps exposes the fields and supplies the
 * logger, and the first read of a field through it runs the initializer. If any resource fails to
 * load, all three maps are null.
 */
package com.jaltatia.omada.device.monitor.device.inform;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.JsonUtils;

import java.io.InputStream;
import java.util.Map;

class InformIntervalLoader {

    /**
     * Package-private so InformIntervalMaps can read them; only the static initializer writes
     * them.
     */
    static Map<String, Integer> eapInformIntervals;
    static Map<String, Integer> oswInformIntervals;
    static Map<String, Integer> osgInformIntervals;

    private static final String CLOUD_EAP_INTERVAL_PATH = "/json/inform/cloud/eapInformInterval.json";
    private static final String CLOUD_OSW_INTERVAL_PATH = "/json/inform/cloud/oswInformInterval.json";
    private static final String CLOUD_OSG_INTERVAL_PATH = "/json/inform/cloud/osgInformInterval.json";
    private static final String LOCAL_EAP_INTERVAL_PATH = "/json/inform/local/eapInformInterval.json";
    private static final String LOCAL_OSW_INTERVAL_PATH = "/json/inform/local/oswInformInterval.json";
    private static final String LOCAL_OSG_INTERVAL_PATH = "/json/inform/local/osgInformInterval.json";

    private InformIntervalLoader() {
    }

    static {
        String eapPath;
        String oswPath;
        String osgPath;
        if (OmadacType.isCloudBase()) {
            eapPath = CLOUD_EAP_INTERVAL_PATH;
            oswPath = CLOUD_OSW_INTERVAL_PATH;
            osgPath = CLOUD_OSG_INTERVAL_PATH;
        } else {
            eapPath = LOCAL_EAP_INTERVAL_PATH;
            oswPath = LOCAL_OSW_INTERVAL_PATH;
            osgPath = LOCAL_OSG_INTERVAL_PATH;
        }

        // The paths start with '/', so they resolve from the classpath root whichever class does
        // the lookup. A null stream is allowed by try-with-resources and is simply not closed.
        try (InputStream eapIn = InformIntervalMaps.class.getResourceAsStream(eapPath);
             InputStream oswIn = InformIntervalMaps.class.getResourceAsStream(oswPath);
             InputStream osgIn = InformIntervalMaps.class.getResourceAsStream(osgPath)) {
            // Map.class is raw, so the Integer value type isn't checked at this assignment; the
            // element types are whatever JsonUtils produces.
            eapInformIntervals = JsonUtils.fromJson(eapIn, Map.class);
            oswInformIntervals = JsonUtils.fromJson(oswIn, Map.class);
            osgInformIntervals = JsonUtils.fromJson(osgIn, Map.class);
            InformIntervalMaps.LOG.debug("eapInformIntervalMap: {}", eapInformIntervals);
            InformIntervalMaps.LOG.debug("oswInformIntervalMap: {}", oswInformIntervals);
            InformIntervalMaps.LOG.debug("osgInformIntervalMap: {}", osgInformIntervals);
        } catch (Exception e) {
            InformIntervalMaps.LOG.error("Load inform interval failed: " + e.getMessage(), e);
            // Resetting every map, even one already assigned, gives callers all nulls rather than
            // a partial set.
            eapInformIntervals = null;
            oswInformIntervals = null;
            osgInformIntervals = null;
        }
    }
}
