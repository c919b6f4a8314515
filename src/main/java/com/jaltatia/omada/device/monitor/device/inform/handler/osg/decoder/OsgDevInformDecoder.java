/*
 * Copies uptime, IP, CPU and memory use from a gateway inform's device-info section onto the
 * shared inform data.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgInformData;

@KeepClassNameAndSetter
public class OsgDevInformDecoder extends InformDecoder<OsgInformBody, OsgInformData> {
    @Override
    public void handle(String ctrlId, String site, String mac, OsgInformBody informBody, OsgInformData informData) {
        // When there is no device info, all four fields keep whatever the data object already
        // holds.
        if (informBody.getDeviceInfo() == null) {
            return;
        }

        informData.setUptime(informBody.getDeviceInfo().getUpTime());
        informData.setIp(informBody.getDeviceInfo().getIp());
        informData.setCpuUtil(informBody.getDeviceInfo().getCpuUtil());
        informData.setMemUtil(informBody.getDeviceInfo().getMemUtil());
    }
}
