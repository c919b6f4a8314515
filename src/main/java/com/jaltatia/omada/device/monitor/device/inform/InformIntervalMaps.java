/*
 * Public access to the inform interval maps held by InformIntervalLoader. The first getter call
 * triggers that class's static loading, and each getter returns null if loading failed.
 */
package com.jaltatia.omada.device.monitor.device.inform;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InformIntervalMaps {
    static final Logger LOG = LoggerFactory.getLogger(InformIntervalMaps.class);

    private InformIntervalMaps() {
    }

    public static Map<String, Integer> getEapInformIntervals() {
        return InformIntervalLoader.eapInformIntervals;
    }

    public static Map<String, Integer> getOswInformIntervals() {
        return InformIntervalLoader.oswInformIntervals;
    }

    public static Map<String, Integer> getOsgInformIntervals() {
        return InformIntervalLoader.osgInformIntervals;
    }
}
