/*
 * Copies device-level readings (tx/rx rates, uptime, CPU and memory use, IP) from the inform's
 * device info into the inform data, doing nothing when that section is absent.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapInformData;

@KeepClassNameAndSetter
public class EapDevInformDecoder extends InformDecoder<EapInformBody, EapInformData> {
    @Override
    public void handle(String siteId, String deviceMac, String deviceModel, EapInformBody informBody, EapInformData informData) {
        if (informBody.getDeviceInfo() == null) {
            return;
        }
        // The rx rate is gated on the tx rate, so both are written only when tx is present; rx
        // itself may still be null, and earlier rates are kept when tx is missing.
        if (informBody.getDeviceInfo().getTxRate() != null) {
            informData.setTxRate(informBody.getDeviceInfo().getTxRate());
            informData.setRxRate(informBody.getDeviceInfo().getRxRate());
        }
        // Unlike the rates, these four are written unconditionally and overwrite earlier values
        // even with null.
        informData.setUptime(informBody.getDeviceInfo().getUpTime());
        informData.setCpuUtil(informBody.getDeviceInfo().getCpuUtil());
        informData.setMemUtil(informBody.getDeviceInfo().getMemUtil());
        informData.setIp(informBody.getDeviceInfo().getIp());
    }
}
