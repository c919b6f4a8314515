/*
 * Copies connection-failure counters from an EAP inform into the inform data's
 * ClientConnectionStatBO. A new BO is installed on every call before any check, so earlier results
 * are replaced and the BO stays untouched when the inform has no client connection or fail
 * section.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.ClientConnectionStatInform;
import com.jaltatia.omada.device.message.manage.inform.eap.ConnectFailStat;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.ClientConnectionStatBO;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapInformData;

@KeepClassName
public class ClientConnectionStatInformDecoder extends InformDecoder<EapInformBody, EapInformData> {
    @Override
    public void handle(String siteId, String deviceMac, String deviceModel, EapInformBody informBody, EapInformData informData) {
        // Installed first so that the early returns below still leave a fresh, non-null object,
        // and getClientConnection() in the later steps can never return null.
        informData.setClientConnection(new ClientConnectionStatBO());

        ClientConnectionStatInform clientConnectionStatInform = informBody.getClientConnection();
        if (clientConnectionStatInform == null) {
            return;
        }

        ConnectFailStat failStat = clientConnectionStatInform.getFail();
        if (failStat == null) {
            return;
        }

        // Each counter is copied only when present, so a missing one leaves that field of the new
        // BO as it was built instead of writing null.
        if (failStat.getTimeout() != null) {
            informData.getClientConnection().setTimeout(failStat.getTimeout());
        }
        if (failStat.getBlock() != null) {
            informData.getClientConnection().setBlock(failStat.getBlock());
        }
        if (failStat.getWpa() != null) {
            informData.getClientConnection().setWpaFail(failStat.getWpa());
        }
    }
}
