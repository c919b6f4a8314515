/*
 * Turns the client list in a switch inform message into InformedClient entries and passes them to
 * the client monitor service. handle skips informs from the pending site. Otherwise reportClients
 * calls collectClients, which unwraps the body's client container and builds one entry per client
 * with buildInformedClient, dropping invalid ones. A non-empty result is forwarded, tagged with
 * the switch device type and MAC. Each entry also carries the switch port and 802.1X details, and
 * an entry without a valid port is rejected.
 */
package com.jaltatia.omada.device.monitor.client.inform;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.manage.inform.osw.InformOswClient;
import com.jaltatia.omada.device.message.manage.inform.osw.OswClientStats;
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
public class OswClientInformHandler extends PrioritizedInformHandler<OswInformBody> {
    private static final Logger logger = LoggerFactory.getLogger(OswClientInformHandler.class);
    private ClientMtrService clientMtrService;

    @Override
    public boolean handle(String eventId, String site, String deviceMac, OswInformBody body, long time) {
        // site must be non-null; pending-site informs return true without recording any clients.
        if (site.equals("PENDING-SITE")) {
            logger.info("Switch {} informed form PENDING-SITE.", deviceMac);
            return true;
        }
        logger.debug("OswClientInformHandler {}", deviceMac);
        reportClients(site, deviceMac, body, time);
        return true;
    }

    public void reportClients(String site, String switchMac, OswInformBody body, long time) {
        // collectClients always returns a list, so size() below needs no null check.
        List<InformedClient> informedClients = collectClients(switchMac, site, body, time);
        if (logger.isDebugEnabled()) {
            logger.debug("Switch {} informed {} clients", switchMac, informedClients.size());
        }
        if (!CollectionUtils.isEmpty(informedClients)) {
            clientMtrService.updateInformedClients(DeviceTypeEnum.SWITCH, switchMac, informedClients);
        }
    }

    /**
     * Public and static, so it can build entries without a handler instance. It returns an empty
     * list when the body has no client container or list, and it never returns null.
     */
    public static List<InformedClient> collectClients(String switchMac, String site,
                                                      OswInformBody body, long time) {
        InformOswClient informClient = body.getClient();
        if (informClient == null) {
            return new ArrayList<>();
        }
        List<OswClientStats> clients = informClient.getClients();
        if (clients == null) {
            return new ArrayList<>();
        }
        // Presized to the input count; skipped entries leave the list shorter.
        List<InformedClient> informedClients = new ArrayList<>(clients.size());
        for (OswClientStats client : clients) {
            InformedClient informedClient = buildInformedClient(client, site, switchMac, time);
            if (informedClient != null) {
                informedClients.add(informedClient);
            }
        }
        return informedClients;
    }

    private static InformedClient buildInformedClient(OswClientStats stats, String site, String switchMac, long time) {
        // Null entries and MACs failing the MAC pattern are logged at info and skipped.
        if (stats == null || !RegexPatterns.MAC_ADDRESS.matcher(stats.getMac()).matches()) {
            logger.info("Switch [{}] informed invalid client [{}].", switchMac, stats == null ? null : stats.getMac());
            return null;
        }
        InformedClient informedClient=new InformedClient();
        informedClient.setConnectDevType(DeviceTypeEnum.SWITCH);
        informedClient.setWireless(false);
        informedClient.setSwitchMac(switchMac);
        informedClient.setSite(site);
        informedClient.setMac(stats.getMac());
        informedClient.setHostName(stats.getHostName());
        informedClient.setVendor(stats.getVendor());
        informedClient.setIp(stats.getIp());
        // Transmit bytes become upload and receive bytes become download, matching the packet
        // counters below.
        informedClient.setUpload(stats.getTxByte());
        informedClient.setDownload(stats.getRxByte());
        informedClient.setVid(stats.getVid());
        // Only ports of 1 or more are accepted; otherwise the entry built so far is discarded and
        // null is returned, so the client is not reported at all.
        if (stats.getPort() < 1) {
            logger.info("Switch [{}] informed invalid client [{}] with port ID [{}].",
                    switchMac, stats.getMac(), stats.getPort());
            return null;
        }
        informedClient.setPort(stats.getPort());
        informedClient.setActivity(stats.getTxThput());
        // Uptime is in seconds; the firstSeen step converts it with * 1000.
        informedClient.setDuration(stats.getUpTime());
        informedClient.setLastSeen(time);
        informedClient.setDot1x(stats.getDot1x());
        //数据包数量
        informedClient.setDownloadPacket(stats.getRxPkt());
        informedClient.setUploadPacket(stats.getTxPkt());
        // An empty 802.1X identity is stored as null, so blank and missing identities look the
        // same.
        informedClient.setDot1xIdentity(StringUtil.isEmpty(stats.getDot1xIdentity()) ? null : stats.getDot1xIdentity());
        informedClient.setDot1xVid(stats.getDot1xVid());
        informedClient.setGuest(false);
        // The type is always guessed from the host name.
        informedClient.setClientType(DeviceTypeMatcher.detectType(informedClient.getHostName()));

        // First seen is derived from the reported duration; invalid results fall back to 0.
        long firstSeen = time - informedClient.getDuration() * 1000;
        // Example: time 2000000 ms and uptime 600 s give 1400000; an uptime of 2000 s or more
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

    /**
     * Setter injection; it must run before the first inform that yields clients, because
     * reportClients calls the service without a null check.
     */
    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }
}
