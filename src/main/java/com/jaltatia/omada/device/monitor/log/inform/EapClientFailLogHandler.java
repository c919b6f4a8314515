/*
 * Turns client connection failure entries from EAP inform system logs into stored client history
 * records. handle checks the history retention setting, keeps only entries keyed by
 * LogEnum.AP_C_FL, and passes them to saveFailLogs. saveFailLogs parses each entry's text with the
 * nested ClientFailLogDTO and builds one ClientHistoryDO per usable entry through buildHistory.
 * Names come from the real-time caches with repository fallbacks, and the guest flag comes from
 * the AP and SSID records. All records from one inform are written with a single saveAll.
 */
package com.jaltatia.omada.device.monitor.log.inform;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.EapSysLog;
import com.jaltatia.omada.device.message.manage.inform.eap.EapSysLogEntry;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handler class for collecting ClientFailed log
 */
@KeepClassNameAndSetter
public class EapClientFailLogHandler extends PrioritizedInformHandler<EapInformBody> {

    static final Logger LOG = LoggerFactory.getLogger(EapClientFailLogHandler.class);

    @Autowired
    private ClientHistoryRepository clientHistoryRepository;
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private SsidRepoService ssidRepoService;
    @Autowired
    private ApRepository apRepository;

    /**
     * Unlike the repositories above, this is not autowired; it is set only through
     * setHistoryRetentionRepoService, and handle reads it on every call.
     */
    private HistoryRetentionRepoService historyRetentionService;

    /**
     * Each pattern has three groups with the wanted value in group 2, and the reluctant .*? stops
     * at the first closing token, so only the first match in the text is used. For the content
     * [client:AA-BB] "Office" [ap:11-22] because the Association times out. the patterns yield
     * Office, the Association times out, 11-22 and AA-BB.
     */
    static final Pattern quotedValuePattern = Pattern.compile("(\")(.*?)(\")");
    static final Pattern becauseReasonPattern = Pattern.compile("(because )(.*?)(\\.)");
    static final Pattern apMacPattern = Pattern.compile("(ap:)(.*?)(])");
    static final Pattern clientMacPattern = Pattern.compile("(client:)(.*?)(])");
    private static final int GROUP_INDEX = 2;

    /**
     * Maps the raw reason text captured after because to a display label. The map is filled once
     * in the static block and only read afterwards, and keys must match the captured text exactly,
     * including case.
     */
    static final HashMap<String, String> reasonTextMap;

    static {
        reasonTextMap = new HashMap<>();
        reasonTextMap.put("the Association times out", "Association Timeout");
        reasonTextMap.put("WPA Authentication times out/failed", "WPA Authentication Timeout/Failure");
        reasonTextMap.put("the user is blocked by Access Control", "Blocked by ACL");
    }

    @Override
    public boolean handle(String messageId, String siteId, String deviceMac, EapInformBody body, long timestamp) {
        HistoryRetentionDO hrdo = this.historyRetentionService.getHistoryRetention();
        // Saving is skipped when no retention setting exists. A null clientsDataEnable counts as
        // enabled, so only an explicit FALSE turns it off.
        if(hrdo != null && !Boolean.FALSE.equals(hrdo.getClientsDataEnable())) {
        // A null body, system log or entry list all collapse to null here and end in the empty
        // check below.
        List<EapSysLogEntry> logs = Optional.ofNullable(body)
                .map(EapInformBody::getSystemLog)
                .map(EapSysLog::getLogs)
                .orElse(null);

        if (CollectionUtils.isEmpty(logs)) {
            return true;
        }

        List<EapSysLogEntry> eapLogs = logs.stream().filter(log -> LogEnum.AP_C_FL.key().equals(log.getKey())).collect(Collectors.toList());
        saveFailLogs(eapLogs, siteId, timestamp);
        }
        // Returns true on every path, whether entries were saved, skipped or absent.
        return true;
    }

    /**
     * build logs into DBO and save them.
     */
    private void saveFailLogs(List<EapSysLogEntry> logs, String siteId, long timestamp) {

        if (CollectionUtils.isEmpty(logs)) {
            return;
        }

        // Entries with blank content, or without both MACs, are skipped with an error log instead
        // of failing the batch, so this list can be shorter than the input or even empty when
        // saveAll runs.
        List<ClientHistoryDO> clientHistoryDOList = new ArrayList<>();

        for (EapSysLogEntry failLog : logs) {

            String content = failLog.getContent();

            if (StringUtils.isBlank(content)) {
                LOG.error("Empty content in this log, log info:{}", failLog);
                continue;
            }

            ClientFailLogDTO dto = new ClientFailLogDTO(content);

            //drop this log if no ap or client mac found.
            if (dto.blankMacParam()) {
                LOG.error("no apMac or no clientMac in this log, log info:{}", failLog);
                continue;
            }

            ClientHistoryDO historyDO = buildHistory(dto, siteId, timestamp);
            clientHistoryDOList.add(historyDO);

            if (LOG.isDebugEnabled()) {
                LOG.debug("save ap client fail connection history, log info :{}, historyDO :{}",
                        failLog, historyDO);
            }
        }

        clientHistoryRepository.saveAll(clientHistoryDOList);
    }

    private ClientHistoryDO buildHistory(ClientFailLogDTO dto, String site, long timestamp) {
        // The inform timestamp is used for both associated and last seen, and success is always
        // FALSE here. SSID and reason stay null when the content had no quoted text or no because
        // clause.
        ClientHistoryDO history = new ClientHistoryDO();

        String apMac = dto.getApMac();

        history.setMac(dto.getClientMac());
        history.setSite(site);

        String clientName = getClientName(site, dto.getClientMac());
        // Falls back to the client MAC when neither the cache nor the repository gives a non-blank
        // name.
        clientName = StringUtils.isBlank(clientName) ? dto.getClientMac() : clientName;
        history.setName(clientName);

        history.setSsid(dto.getSsid());
        history.setAssociated(timestamp);
        history.setLastSeen(timestamp);
        history.setReason(dto.getReason());
        history.setSuccess(Boolean.FALSE);

        String deviceName = getDeviceName(apMac);
        // getDeviceName returns an empty string for an AP missing from the cache, and this line
        // replaces that with the AP MAC.
        deviceName = StringUtils.isBlank(deviceName) ? apMac : deviceName;
        history.setDeviceName(deviceName);
        history.setGuest(isGuestNetwork(apMac, history.getSsid()));
        return history;
    }

    private String getClientName(String site, String clientMac) {
        // The cache is checked first. If the client is absent, or its cached name is null, the
        // Optional is empty and the repository lookup runs instead.
        return Optional.ofNullable(RealTimeClientCache.getClient(site, clientMac))
                .map(RealTimeClient::getName)
                .orElseGet(() -> clientRepository.getNameByMacAndSite(site, clientMac));
    }

    private String getDeviceName(String mac) {
        return Optional.ofNullable(RealTimeDeviceCache.getDevice(mac))
                .map(RealTimeDevice::getName)
                .orElse("");
    }

    /**
     * Returns FALSE when the AP record or the matching SSID is not found; otherwise the SSID's own
     * guest setting is returned as is.
     */
    private Boolean isGuestNetwork(String mac, String ssidName) {
        ApDO ap = apRepository.findByMac(mac);
        if(ap == null) return Boolean.FALSE;

        SsidDO ssid = ssidRepoService.getSsidByAp(ssidName, ap);
        if (ssid != null) {
            return ssid.getGuestNetEnable();
        }
        return Boolean.FALSE;
    }

    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionService = historyRetentionRepoService;

    }

    /**
     * A helper class to find client mac ,ap mac, SSid, and reason behind client connection handshake failure event.
     */
    static class ClientFailLogDTO {
        private String clientMac;

        private String apMac;

        private String reason;
        private String ssid;

        /**
         * get mac addresses, reason etc from log content.
         */
        public ClientFailLogDTO(String failLog) {
            // The four matches are independent, so a missing part leaves only its own field null.
            // The reason text the Association times out maps to Association Timeout; an unmapped
            // text such as signal lost is logged as a warning and kept unchanged.
            Matcher ssidMatcher = EapClientFailLogHandler.quotedValuePattern.matcher(failLog);
            if (ssidMatcher.find()) {
                ssid = ssidMatcher.group(GROUP_INDEX);
            }
            Matcher reasonMatcher = EapClientFailLogHandler.becauseReasonPattern.matcher(failLog);
            if (reasonMatcher.find()) {
                String reasonKey = reasonMatcher.group(GROUP_INDEX);
                // mapping failure reason text to a user friendly format.
                if(StringUtils.isBlank(EapClientFailLogHandler.reasonTextMap.get(reasonKey))) {
                    // default to original
                    EapClientFailLogHandler.LOG.warn("invalid client fail reason, reason:{}, fail log :{}", reasonKey, failLog);
                    reason = reasonKey;
                } else {
                    reason = EapClientFailLogHandler.reasonTextMap.get(reasonKey);
                }
            }
            Matcher apMatcher = EapClientFailLogHandler.apMacPattern.matcher(failLog);
            if (apMatcher.find()) {
                apMac = apMatcher.group(GROUP_INDEX);
            }
            Matcher clientMatcher = EapClientFailLogHandler.clientMacPattern.matcher(failLog);
            if (clientMatcher.find()) {
                clientMac = clientMatcher.group(GROUP_INDEX);
            }
        }

        public boolean blankMacParam(){
            // True when either MAC is null, empty or only whitespace; saveFailLogs drops such
            // entries.
            return StringUtils.isBlank(apMac) || StringUtils.isBlank(clientMac);
        }

        public String getClientMac() {
            return clientMac;
        }

        public String getApMac() {
            return apMac;
        }

        public String getReason() {
            return reason;
        }

        public String getSsid() {
            return ssid;
        }

        @Override
        public String toString() {
            return "EapClientFailLogHandler.ClientFailLogDTO(clientMac=" + getClientMac() + ", apMac=" + getApMac()
                    + ", reason=" + getReason() + ", ssid=" + getSsid() + ")";
        }
    }

}
