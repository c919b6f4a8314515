/*
 * Copies the switch's loopback report from an inform body into the decoded data. When the body has
 * no loopback section, it sets the count to 0 and the loop to null, so the output always has a
 * defined count.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osw.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.manage.inform.osw.OswLoopbackStatus;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.OswInformData;

@KeepClassNameAndSetter
public class LoopbackInformDecoder extends InformDecoder<OswInformBody, OswInformData> {
    @Override
    public void handle(String informId, String site, String mac, OswInformBody in, OswInformData out) {
        OswLoopbackStatus loopback = in.getLoopback();
        if (loopback == null) {
            out.setLoopbackNum(0);
            out.setLoop(null);
            return;
        }

        // A missing count is also stored as 0.
        out.setLoopbackNum(loopback.getNum() == null ? 0 : loopback.getNum());
        out.setLoop(loopback.getLoop());
    }
}
