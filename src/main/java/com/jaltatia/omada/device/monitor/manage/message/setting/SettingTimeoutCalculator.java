/*
 * Works out, in milliseconds, how long to wait for a device to apply a config body, starting from
 * a base of 300000. Only AP bodies add time, for SSID entries, enabled radios and a global MAC
 * filter; switch and gateway bodies always get just the base.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.manage.config.eap.SsidC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessBasicConfig;

import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * Calculate setting timeout based on config body
 */
public class SettingTimeoutCalculator {
    private static final int SSID_WEIGHT = 40000;

    public static int calculateEapTimeout(EapConfigBody body) {
        if (body == null) {
            return 300000;
        }
        // Holds the largest SSID list size seen so far, so the 5G band adds time only for entries
        // beyond the 2G count.
        int ssidCount = 0;
        int timeoutMillis = 0;

        //calculate ssid change time
        SsidConfig ssidConfig2G = body.getSsid2G();
        if (ssidConfig2G != null) {
            List<SsidC> ssid2G = ssidConfig2G.getSsid();
            if (ssid2G != null) {
                ssidCount = ssid2G.size();
                for (SsidC ssid : ssid2G) {
                    if (ssid.getOperation() != OperationType.DELETE.getValue()) {
                        timeoutMillis += SSID_WEIGHT;
                    }
                }
            }
        }
        SsidConfig ssidConfig5G = body.getSsid5G();
        if (ssidConfig5G != null) {
            List<SsidC> ssid5G = ssidConfig5G.getSsid();
            // Only the excess is charged, and 5G entries count whatever their operation is.
            // Example: 2G holds 3 entries, one of them DELETE, giving 80000; 5G holds 5 entries,
            // adding 80000 and raising the count to 5.
            if (!CollectionUtils.isEmpty(ssid5G) && ssid5G.size() > ssidCount) {
                timeoutMillis += (ssid5G.size() - ssidCount) * SSID_WEIGHT;
                ssidCount = ssid5G.size();
            }
        }

        //more ssid, more time needed for radio change
        WirelessBasicConfig basic2G = body.getWirelessBasic2G();
        WirelessBasicConfig basic5G = body.getWirelessBasic5G();
        if ((basic2G != null && basic2G.getRadioEnable()) || (basic5G != null && basic5G.getRadioEnable())) {
            // Continuing the example: with either radio enabled this adds (8 - 5) * 20000 = 60000,
            // a MAC filter adds 30000, and the result is 250000 + 300000 = 550000.
            timeoutMillis += (8 - ssidCount) * 20000;
        }

        //mac filter change time
        if (body.getMacFilterGlobal() != null && body.getMacFilterGlobal().getEnable()) {
            timeoutMillis += 30000;
        }
        return timeoutMillis + 300000;
    }

    public static int calculateOswTimeout(OswConfigBody body) {
        if (body == null) {
            return 300000;
        }
        return 300000;
    }

    public static int calculateOsgTimeout(OsgConfigBody body) {
        if (body == null) {
            return 300000;
        }
        return 300000;
    }
}
