/*
 * Turns the client statistics in an AP inform message into InformedClient entries and passes them
 * to the client monitor service. handle skips informs from the pending site. Otherwise
 * reportClients gathers both the ordinary client list and the portal-authenticated list through
 * collectClients, which builds each entry with buildInformedClient and drops those it rejects.
 * Only a non-empty result is forwarded, tagged with the AP device type and the AP MAC.
 */
package com.jaltatia.omada.device.monitor.client.inform;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.ClientStats;
import com.jaltatia.omada.device.monitor.cache.inform.InformedClient;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.util.DeviceTypeMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class EapClientInformHandler extends PrioritizedInformHandler<EapInformBody> {
    private static final Logger logger = LoggerFactory.getLogger(EapClientInformHandler.class);
    /**
     * Injected through setClientMtrService; reportClients calls it whenever at least one client is
     * collected.
     */
    private ClientMtrService clientMtrService;

    @Override
    public boolean handle(String eventId, String site, String deviceMac, EapInformBody body, long time) {
        // site must be non-null here. Informs from a device not yet assigned to a site are
        // acknowledged with true, but none of their clients are recorded.
        if (site.equals("PENDING-SITE")) {
            logger.info("AP [{}] informed form PENDING-SITE.", deviceMac);
            return true;
        }
        reportClients(site, deviceMac, body.getClients(), body.getPortalAuthClients(), time);
        return true;
    }

    public void reportClients(String site, String apMac, List<ClientStats> clients,
                              List<ClientStats> portalAuthClients, long time) {
        // collectClients always returns a list, possibly empty, so size() below needs no null
        // check.
        List<InformedClient> informedClients = collectClients(apMac, site, clients, portalAuthClients, time);
        if (logger.isDebugEnabled()) {
            logger.debug("ap {} informed {} clients", apMac, informedClients.size());
        }
        if (!CollectionUtils.isEmpty(informedClients)) {
            clientMtrService.updateInformedClients(DeviceTypeEnum.AP, apMac, informedClients);
        }
    }

    private static List<InformedClient> collectClients(String apMac, String site,
                                                       List<ClientStats> clients, List<ClientStats> portalAuthClients, long time) {
        // Ordinary clients are added first with authed false, then portal clients with authed
        // true; a MAC present in both lists produces two entries, and either list may be null.
        List<InformedClient> all = new ArrayList<>();
        if (clients != null) {
            for (ClientStats client : clients) {
                InformedClient informedClient = buildInformedClient(client, false, time, apMac, site);
                if (informedClient != null) {
                    informedClient.setApMac(apMac);
                    informedClient.setSite(site);
                    all.add(informedClient);
                }
            }
        }
        if (portalAuthClients != null) {
            for (ClientStats client : portalAuthClients) {
                InformedClient informedClient = buildInformedClient(client, true, time, apMac, site);
                if (informedClient != null) {
                    informedClient.setApMac(apMac);
                    informedClient.setSite(site);
                    all.add(informedClient);
                }
            }
        }
        return all;
    }

    private static InformedClient buildInformedClient(ClientStats stats, boolean authed, long time,
                                                      String apMac, String site) {
        // Returns null for a null entry or for a MAC that does not match the MAC pattern; callers
        // skip null results.
        if (stats == null) {
            return null;
        }
        if (!RegexPatterns.MAC_ADDRESS.matcher(stats.getMac()).matches()) {
            return null;
        }
        InformedClient informedClient = new InformedClient();
        informedClient.setApMac(apMac);
        informedClient.setSite(site);
        informedClient.setWireless(true);
        informedClient.setCcq(stats.getCcq());
        informedClient.setDownload(stats.getDown());
        informedClient.setUpload(stats.getUp());
        // Duration is kept in seconds, since the firstSeen step below multiplies it by 1000 to get
        // milliseconds.
        informedClient.setDuration(StringUtil.toSeconds(stats.getActiveTime()));

        logger.debug("duration of client {} is {}", stats.getMac(), informedClient.getDuration());
        informedClient.setAuthed(authed);
        informedClient.setMac(stats.getMac());
        informedClient.setSnr(stats.getSnr());
        informedClient.setRssi(stats.getRssi());
        informedClient.setSsid(stats.getSsid());
        // lastSeen is the inform's own time parameter, so every client in one message shares it.
        informedClient.setLastSeen(time);
        informedClient.setRadioId(stats.getRadioId());
        informedClient.setHostName(stats.getDeviceName());
        informedClient.setIp(stats.getIp());
        informedClient.setActivity(stats.getTxThput());
        informedClient.setTxRate(stats.getTxRate());
        informedClient.setRxRate(stats.getRxRate());
        informedClient.setWifiMode(stats.getPhymode());
        // Objects.equals treats a missing flag as false; only the value 1 turns power save or
        // guest on.
        informedClient.setPowerSave(Objects.equals(stats.getPs(), 1));
        informedClient.setGuest(Objects.equals(stats.getGuest(), 1));
        informedClient.setConnectDevType(DeviceTypeEnum.AP);
        // The AP's transmitted packets count as the client's download and its received packets as
        // the client's upload.
        informedClient.setDownloadPacket(stats.getTxPacket());
        informedClient.setUploadPacket(stats.getRxPacket());
        // Without a reported association time, the field keeps whatever default InformedClient
        // has.
        if (stats.getAssociationTime() != null) {
            informedClient.setAssociationTime(stats.getAssociationTime());
        }
        if(logger.isDebugEnabled())
            logger.debug("eap client inform, mac :{}, associationTime: {}, inform:{}", informedClient.getMac(), informedClient.getAssociationTime(), informedClient);

        // A reported type wins; only when it is null is the type guessed from the device name.
        informedClient.setClientType(stats.getType() == null ?
                DeviceTypeMatcher.detectType(stats.getDeviceName()) : stats.getType());
        // First seen is derived from the reported duration; invalid results fall back to 0.
        long firstSeen = time - informedClient.getDuration() * 1000;
        // Example: time 1000000 ms and duration 300 s give 700000; a duration of 1000 s or more
        // gives 0 or less, which is logged as an error and replaced by 0.
        if (firstSeen > 0) {
            informedClient.setFirstSeen(firstSeen);
        }
        else {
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
