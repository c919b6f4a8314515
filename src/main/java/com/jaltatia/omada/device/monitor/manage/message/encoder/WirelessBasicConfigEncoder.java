/*
 * Copies one radio record's channel, enable flag, channel width and transmit power into a basic
 * wireless config message, and sets its radio id from the caller's flag: 0 for the main radio, 1
 * for any other.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.device.message.manage.config.eap.WirelessBasicConfig;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;

public class WirelessBasicConfigEncoder {

    public static WirelessBasicConfig buildWirelessBasicConfig(RadioDO radio, boolean isMainRadio) {
        WirelessBasicConfig basic = new WirelessBasicConfig();
        basic.setChannel(Integer.valueOf(radio.getChannel()));
        basic.setRadioEnable(radio.getRadioEnable());
        basic.setChanWidth(Integer.valueOf(radio.getChannelWidth()));
        if (isMainRadio) {
            basic.setRadioId(0);
        } else {
            basic.setRadioId(1);
        }
        basic.setTxPower(radio.getTxPower());
        return basic;
    }

}
