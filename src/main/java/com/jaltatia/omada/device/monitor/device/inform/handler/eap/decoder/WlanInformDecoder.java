/*
 * Maps each radio's wireless settings from an EAP inform to a WirelessParamBO for 2.4G and 5G.
 * toWirelessParam copies channel, bandwidth, mode, region and utilisation fields as they are, and
 * turns the tx rate and tx power strings into integers with the two parse helpers.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.WirelessInfo;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapInformData;

@KeepClassNameAndSetter
public class WlanInformDecoder extends InformDecoder<EapInformBody, EapInformData> {
    @Override
    public void handle(String siteId, String deviceMac, String deviceModel, EapInformBody informBody, EapInformData informData) {
        // Both bands are assigned on every call, so a band absent from the inform sets its
        // parameter to null.
        informData.setWp2g(toWirelessParam(informBody.getWSettings2G()));
        informData.setWp5g(toWirelessParam(informBody.getWSettings5G()));
    }

    public static WirelessParamBO toWirelessParam(WirelessInfo wirelessInfo) {
        if (wirelessInfo == null) {
            return null;
        }
        WirelessParamBO wirelessParamBO = new WirelessParamBO();
        wirelessParamBO.setActualChannel(wirelessInfo.getChannel());
        wirelessParamBO.setMaxTxRate(parseMaxTxRate(wirelessInfo.getTxRate()));
        wirelessParamBO.setTxPower(parseTxPower(wirelessInfo.getTxPower()));
        wirelessParamBO.setBandWidth(wirelessInfo.getBandWidth());
        wirelessParamBO.setRdMode(wirelessInfo.getRdMode());
        wirelessParamBO.setRegion(wirelessInfo.getRegion());
        wirelessParamBO.setTxUtil(wirelessInfo.getTxUtil());
        wirelessParamBO.setRxUtil(wirelessInfo.getRxUtil());
        wirelessParamBO.setInterUtil(wirelessInfo.getInterUtil());
        wirelessParamBO.setBusyUtil(wirelessInfo.getBusyUtil());
        return wirelessParamBO;
    }

    private static int parseMaxTxRate(String maxTxRate) {
        if (StringUtil.isEmpty(maxTxRate)) {
            return 0;
        }
        // Keeps the text before the last dot, so "300.0" gives 300; a null or empty string gives
        // 0, a string with no dot makes substring throw, and the kept prefix must parse as an int.
        return Integer.parseInt(maxTxRate.substring(0, maxTxRate.lastIndexOf(".")));
    }

    // Drops the three-character unit suffix before parsing
    private static int parseTxPower(String txPower) {
        if (StringUtil.isEmpty(txPower)) {
            return 0;
        }
        // For example, a five-character value keeps its first two characters, which must parse as
        // an int; null or empty gives 0.
        return Integer.parseInt(txPower.substring(0, txPower.length() - 3));
    }
}
