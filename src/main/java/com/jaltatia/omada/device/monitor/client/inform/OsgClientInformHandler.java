/*
 * Turns the client list in a gateway inform message into InformedClient entries and passes them to
 * the client monitor service. handle skips informs from the pending site. Otherwise reportClients
 * calls collectClients, which unwraps the body's client container, builds one entry per client
 * with buildInformedClient and drops rejected ones. A non-empty result is forwarded, tagged with
 * the gateway device type and MAC. Every gateway client is recorded as a wired, non-guest client.
 */
package com.jaltatia.omada.device.monitor.client.inform;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgClient;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgClientStats;
import com.jaltatia.omada.device.monitor.cache.inform.InformedClient;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.util.DeviceTypeMatcher;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgClientInformHandler extends PrioritizedInformHandler<OsgInformBody> {
    private static final Logger logger = LoggerFactory.getLogger(OsgClientInformHandler.class);
    private ClientMtrService clientMtrService;

    @Override
    public boolean handle(String eventId, String site, String deviceMac, OsgInformBody body, long time) {
        // site must be non-null; pending-site informs are acknowledged without recording clients.
        if (site.equals("PENDING-SITE")) {
            logger.info("Gateway [{}] informed form PENDING-SITE.", deviceMac);
            return true;
        }
        reportClients(site, deviceMac, body, time);
        return true;
    }

    public void reportClients(String site, String gatewayMac, OsgInformBody body, long time) {
        // collectClients always returns a list, so no null check is needed before size().
        List<InformedClient> informedClients = collectClients(gatewayMac, site, body, time);
        if (logger.isDebugEnabled()) {
            logger.debug("Gateway {} informed {} clients", gatewayMac, informedClients.size());
        }
        if (!CollectionUtils.isEmpty(informedClients)) {
            clientMtrService.updateInformedClients(DeviceTypeEnum.GATEWAY, gatewayMac, informedClients);
        }
    }

    private static List<InformedClient> collectClients(String gatewayMac, String site,
                                                       OsgInformBody body, long time) {
        InformOsgClient informClient = body.getClient();
        // A missing container or list gives an empty list, which reportClients then does not
        // forward.
        if (informClient == null) {
            return new ArrayList<>();
        }
        List<OsgClientStats> clients = informClient.getClients();
        if (clients == null) {
            return new ArrayList<>();
        }
        // Presized to the input count; rejected entries leave the list shorter.
        List<InformedClient> informedClients = new ArrayList<>(clients.size());
        for (OsgClientStats client : clients) {
            InformedClient informedClient = buildInformedClient(client, site, gatewayMac, time);
            if (informedClient != null) {
                informedClients.add(informedClient);
            }
        }
        return informedClients;
    }

    private static InformedClient buildInformedClient(OsgClientStats stats, String site, String gatewayMac, long time) {
        // Invalid entries are logged at info and skipped rather than failing the whole inform.
        if (stats == null || !RegexPatterns.MAC_ADDRESS.matcher(stats.getMac()).matches()) {
            logger.info("Gateway [{}] informed invalid client [{}].", gatewayMac,
                    stats == null ? null : stats.getMac());
            return null;
        }
        InformedClient informedClient = new InformedClient();
        informedClient.setConnectDevType(DeviceTypeEnum.GATEWAY);
        informedClient.setWireless(false);
        informedClient.setGatewayMac(gatewayMac);
        informedClient.setSite(site);
        informedClient.setMac(stats.getMac());
        informedClient.setHostName(stats.getHostName());
        informedClient.setIp(stats.getIpAddr());
        // The gateway's transmit byte count is stored as upload and its receive count as download,
        // and the packet counts below follow the same rule; the AP handler maps its transmit
        // packets the other way.
        informedClient.setUpload(stats.getTxByte());
        informedClient.setDownload(stats.getRxByte());
        informedClient.setVid(stats.getVid());
        informedClient.setActivity(stats.getTxThput());
        // Uptime is taken as seconds, since the firstSeen step multiplies it by 1000.
        informedClient.setDuration(stats.getUpTime());
        informedClient.setLastSeen(time);
        //数据包数量
        informedClient.setDownloadPacket(stats.getRxPkt());
        informedClient.setUploadPacket(stats.getTxPkt());
        informedClient.setGuest(false);
        // The type is always guessed from the host name; no reported type is consulted.
        informedClient.setClientType(DeviceTypeMatcher.detectType(informedClient.getHostName()));
        // First seen is derived from the reported duration; invalid results fall back to 0.
        long firstSeen = time - informedClient.getDuration() * 1000;
        // Example: time 5000000 ms and uptime 1200 s give 3800000; an uptime of 5000 s or more
        // gives 0 or less, which is logged as an error and replaced by 0.
        if (firstSeen > 0) {
            informedClient.setFirstSeen(firstSeen);
        } else {
            logger.error("Invalid firstSeen {} for client {} with duration {}",
                    firstSeen, informedClient.getMac(), informedClient.getDuration());
            informedClient.setFirstSeen(0L);
        }

        return informedClient;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }
}
