/*
 * Turns the net-traffic part of a gateway inform into one LAN stat per VLAN and stores that list
 * on the shared inform data. handle reads the client list, or passes null when the body has no
 * client section, and hands it to buildLanStats with the traffic section. The traffic entries fill
 * a map keyed by VLAN, each with a client count of zero. Each client whose vid matches a VLAN in
 * the map then adds one to that count. The list then replaces whatever the data object held
 * before.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgClient;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgNetTraffic;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgClientStats;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgNetworkTraffic;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgLanStatDTO;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgInformData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NetTrafficInformDecoder extends InformDecoder<OsgInformBody, OsgInformData> {

    private static final Logger log = LoggerFactory.getLogger(NetTrafficInformDecoder.class);

    @Override
    public void handle(String ctrlId, String site, String mac, OsgInformBody body, OsgInformData data) {

        InformOsgClient clientInfo = body.getClient();
        data.setLanStatList(buildLanStats(body.getNetTraffic(), clientInfo == null ? null : clientInfo.getClients()));
    }

    /**
     * Returns null rather than an empty list when the traffic section or its list is missing or
     * empty, so the data's LAN stat list becomes null.
     */
    private List<OsgLanStatDTO> buildLanStats(InformOsgNetTraffic netTraffic, List<OsgClientStats> clients) {
        List<OsgNetworkTraffic> netTrafficList = netTraffic == null ? null : netTraffic.getNetTrafficList();
        if (CollectionUtils.isEmpty(netTrafficList)) {
            return null;
        }

        Map<Integer, OsgLanStatDTO> lanStatMap = new HashMap<>();
        for (OsgNetworkTraffic traffic : netTrafficList) {
            OsgLanStatDTO lsd = new OsgLanStatDTO();
            lsd.setVlan(traffic.getVlan());
            lsd.setRx(traffic.getRx());
            lsd.setTx(traffic.getTx());
            lsd.setClientNum(0);
            lsd.setIp6(traffic.getIp6());
            // If two entries share a VLAN, the later one overwrites the earlier one, so only the
            // last survives.
            lanStatMap.put(traffic.getVlan(), lsd);
        }

        if (!CollectionUtils.isEmpty(clients)) {
            for (OsgClientStats client : clients) {
                // Clients on a VLAN that has no traffic entry are skipped. Example: with traffic
                // for VLANs 1 and 10 and clients with vid 1, 1 and 20, VLAN 1 counts 2, VLAN 10
                // counts 0, and the client on 20 is ignored.
                OsgLanStatDTO lsd = lanStatMap.get(client.getVid());
                if (lsd == null) {
                    continue;
                }
                lsd.setClientNum(lsd.getClientNum() + 1);
            }
        }

        // The list follows HashMap iteration order, not the order of the traffic entries.
        return CollectionUtil.toList(lanStatMap.values());
    }
}
