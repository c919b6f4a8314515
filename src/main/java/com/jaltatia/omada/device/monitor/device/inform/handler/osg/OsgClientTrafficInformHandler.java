/*
 * Converts each per-client traffic entry in a gateway inform into a ClientTrafficBO and passes the
 * whole batch, keyed by site and gateway MAC, to the client monitoring service. Transmit counters
 * become the upload fields and receive counters become the download fields. The handler returns
 * true on every path, including when the inform carries no traffic.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientTrafficBO;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * processing client traffic statistic inform event from Gateway
 * 保存 client-device 之间的流量统计
 */
@KeepClassNameAndSetter
public class OsgClientTrafficInformHandler extends PrioritizedInformHandler<OsgInformBody> {

    /**
     * Set through the setter below rather than autowired; handle dereferences it, so it must be
     * set before the first inform that carries traffic arrives.
     */
    private ClientMtrService clientMtrService;


    @Override
    public boolean handle(String informType, String siteId, String deviceMac, OsgInformBody informDTO, long timeStamp) {

        // A missing traffic section or an empty traffic list ends handling early but still reports
        // success.
        if (informDTO.getClientTraffic() == null || CollectionUtils.isEmpty(informDTO.getClientTraffic().getTraffic())) {
            return true;
        }

        List<ClientTrafficBO> collect = informDTO.getClientTraffic().getTraffic().stream().map(r -> {
            ClientTrafficBO trafficBO = new ClientTrafficBO();
            // Each reported entry yields one business object, so the batch keeps the inform's
            // order and count, duplicates included.
            trafficBO.setMac(r.getMac());
            trafficBO.setUpload(r.getTx());
            trafficBO.setUploadPacket(r.getTxPacket());
            trafficBO.setDownload(r.getRx());
            trafficBO.setDownloadPacket(r.getRxPacket());
            return trafficBO;
        }).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(collect)) {
            return true;
        }

        // One call per inform sends all clients of this gateway together.
        this.clientMtrService.updateTraffic(siteId, deviceMac, collect);

        return true;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }
}
