/*
 * Converts the wired LAN section of an EAP inform into inform-data values: a copied LAN info
 * object, the LAN rate as a number, and a copied traffic object. Each value is set only when its
 * source section is present, so a missing section leaves the earlier value in place.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.LanInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.LanTrafficStats;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanInfoBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanTrafficBO;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapInformData;

import org.springframework.beans.BeanUtils;

@KeepClassNameAndSetter
public class EapLanInformDecoder extends InformDecoder<EapInformBody, EapInformData> {
    @Override
    public void handle(String siteId, String deviceMac, String deviceModel, EapInformBody informBody, EapInformData informData) {
        if (informBody.getLanInfo() != null) {
            informData.setLanInfo(toApLanInfo(informBody.getLanInfo()));
        }
        if (informBody.getLanInfo() != null) {
            informData.setLanRate(parseLanRate(informBody.getLanInfo()));
        }
        if (informBody.getLanTraffic() != null) {
            informData.setLanTraffic(toApLanTraffic(informBody.getLanTraffic()));
        }
    }

    private static ApLanInfoBO toApLanInfo(LanInfo lanInfo) {
        if (lanInfo == null) {
            return null;
        }
        ApLanInfoBO apLanInfoBO = new ApLanInfoBO();
        // Spring's copyProperties copies each property readable on the source and writable on the
        // target under the same name, so target fields with no match stay as constructed.
        BeanUtils.copyProperties(lanInfo, apLanInfoBO);
        return apLanInfoBO;
    }

    private static double parseLanRate(LanInfo lanInfo) {
        double rate = 0;
        if (lanInfo != null && lanInfo.getRate() != null) {
            // A rate of "100" becomes 100.0 and a null rate gives 0; text that is not a number
            // makes parseDouble throw NumberFormatException, which ends the whole handle call
            // before the traffic step runs.
            rate = Double.parseDouble(lanInfo.getRate());
        }
        return rate;
    }

    private static ApLanTrafficBO toApLanTraffic(LanTrafficStats lanStats) {
        if (lanStats == null) {
            return null;
        }
        ApLanTrafficBO apLanTrafficBO = new ApLanTrafficBO();
        BeanUtils.copyProperties(lanStats, apLanTrafficBO);
        return apLanTrafficBO;
    }
}
