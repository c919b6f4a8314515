/*
 * Copies CPU and memory use, uptime and IP address from the device-info section of a switch inform
 * into the decoded data; when that section is absent nothing is written, so those output fields
 * keep whatever they already held.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osw.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.OswInformData;

@KeepClassNameAndSetter
public class OswDevInformDecoder extends InformDecoder<OswInformBody, OswInformData> {
    @Override
    public void handle(String informId, String site, String mac, OswInformBody in, OswInformData out) {
        if (in.getDeviceInfo() == null) {
            return;
        }

        out.setCpuUtil(in.getDeviceInfo().getCpuUtil());
        out.setMemUtil(in.getDeviceInfo().getMemUtil());
        out.setUptime(in.getDeviceInfo().getUpTime());
        out.setIp(in.getDeviceInfo().getIp());
    }
}
