/*
 * Buffers incoming log entries in a bounded static queue and processes them on a background task.
 * For each drained batch, the task persists the entries, updates the cached alert counters, pushes
 * alert-count messages over STOMP, and posts syslog and mail events to the event bus. write is the
 * producer side and the task started by startLogConsumer is the consumer. The alert counters are
 * static: totalLogCount holds site-less alerts and siteAlertCounts holds per-site alerts. Each is
 * loaded lazily from the repository and dropped by trimLogs or resetCounters, so the next read
 * recounts it. Per-site and global notification, alert and remote-log settings all come from
 * LogSettingCache.
 */
package com.jaltatia.omada.service.log.impl;

import com.google.common.collect.Queues;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.LogPatterns;
import com.jaltatia.omada.common.log.omadalog.OmadaLogDTO;
import com.jaltatia.omada.common.log.omadalog.LogWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.stomp.message.StompMessageSender;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.data.OmadaLogDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.log.mail.MailLogEvent;
import com.jaltatia.omada.manager.log.mail.MailLogDTO;
import com.jaltatia.omada.manager.log.syslog.SyslogDTO;
import com.jaltatia.omada.manager.log.syslog.SyslogEvent;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.log.OmadaLogService;
import com.jaltatia.omada.service.log.cache.LogSettingCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OmadaLogServiceImpl extends LockWrapperService implements LogWriter, OmadaLogService {
    public static final String TIME_KEY = "time";
    private static final Logger LOGGER = LoggerFactory.getLogger(OmadaLogServiceImpl.class);

    @Autowired
    private OmadaLogRepository omadaLogRepository;
    /**
     * This and the following services are set through the setters at the end of the class rather
     * than autowired.
     */
    private HistoryRetentionRepoService historyRetentionRepoService;
    private EventBusService eventBusService;
    private DeviceService deviceService;
    private ClientService clientService;

    // Circular Buffer LinkedBlockingQueue
    private static final int QUEUE_CAPACITY = 15000;
    /**
     * At most this many entries go into one batch, so one saveAll call stores up to 2000 rows.
     */
    private static final int BATCH_SIZE = 2000;
    /**
     * The queue is static, so it is shared by all instances. offer on a full queue returns false
     * and the entry is lost.
     */
    private static final BlockingQueue<OmadaLogDTO> logQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    /**
     * Longest time a drain call waits to fill a batch before it returns whatever it has.
     */
    private static final int DRAIN_WAIT_SECONDS = 5;

    /**
     * null means "not loaded yet", and countAll reloads it from the repository. It is public and
     * static so resetCounters, called from retention, can clear it.
     */
    public static AtomicLong totalLogCount=null;
    /**
     * Cached count of non-archived alert logs per site key. A missing key means countBySite will
     * recount that site.
     */
    public static final ConcurrentHashMap<String, AtomicLong> siteAlertCounts = new ConcurrentHashMap<>();

    /**
     * Starts one long-running consumer loop on the shared thread pool after the bean is built. The
     * loop runs until its thread is interrupted.
     */
    @PostConstruct
    public void startLogConsumer() {
        ThreadPools.tryExecute(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    List<OmadaLogDTO> logs = new ArrayList<>();
                    // Guava's drain waits up to DRAIN_WAIT_SECONDS to collect BATCH_SIZE entries
                    // and returns early with fewer when the timeout ends. An empty result just
                    // starts the next wait.
                    Queues.drain(logQueue, logs, BATCH_SIZE, DRAIN_WAIT_SECONDS, TimeUnit.SECONDS);
                    if (CollectionUtils.isEmpty(logs)) {
                        continue;
                    }
                    // Persisting comes first because it copies each DTO's content into an entity.
                    // resolveSearchNames, called later while building mail, rewrites DTO content,
                    // and this order keeps those names out of the stored text.
                    persistBatch(logs);

                    List<SyslogDTO> syslogList = buildSyslogs(logs);
                    sendSyslog(syslogList);

                    List<MailLogDTO> mailLogList = buildMailLogs(logs);
                    sendMail(mailLogList);

                } catch (InterruptedException e) {
                    // Restoring the interrupt flag makes the while condition false, so the loop
                    // ends. Entries still queued are discarded.
                    Thread.currentThread().interrupt();
                    LOGGER.warn("get InterruptedException while saving log.");
                    logQueue.clear();
                } catch (Exception e) {
                    // Any other failure only loses the current batch; the loop keeps draining.
                    LOGGER.error("LogsConsumer drain queues error:", e);
                }
            }
        });
    }


    /**
     * Queues a log entry for the consumer without blocking. Client-module entries are dropped when
     * the history retention setting does not have clients data enabled. Any exception, including a
     * null retention setting, is logged and the entry is not queued.
     */
    public void write(OmadaLogDTO dto) {
        if (dto == null) {
            LOGGER.warn("Cannot save null log.");
            return;
        }
        try {
            HistoryRetentionDO indexRetention = historyRetentionRepoService.getHistoryRetention();

            // if user select do no log the client
            if (isClientLog(dto.getKey()) && !Boolean.TRUE.equals(indexRetention.getClientsDataEnable())) {
                return;
            }
            // Once fewer than 5000 slots remain (QUEUE_CAPACITY / 3), the oldest entry is removed
            // for each new one. For example, with 10001 queued, remaining capacity is 4999, so one
            // entry is polled and one offered, keeping the queue near 10000.
            if (logQueue.remainingCapacity() < QUEUE_CAPACITY / 3) {
                logQueue.poll();
                logQueue.offer(dto);
            } else {
                logQueue.offer(dto);
            }
        } catch (Exception ex) {
            LOGGER.error(ex.toString(), ex);
        }
    }

    /**
     * Converts and saves the batch, trims the table, and then refreshes alert counts. Only entries
     * whose notification has alert enabled are counted: site-less ones into count, and site ones
     * per site into map.
     */
    private void persistBatch(List<OmadaLogDTO> logs) {

        List<OmadaLogDO> logDOs = new ArrayList<>();
        boolean isAddSiteAlerts = false;
        boolean isAddGlobalAlerts = false;
        Set<String> sitePrefixCount = new HashSet<>();
        long count = 0;
        ConcurrentHashMap<String, AtomicLong> map = new ConcurrentHashMap<>();


        for (OmadaLogDTO dtoLog : logs) {
            OmadaLogDO logDO = toEntity(dtoLog);
            logDOs.add(logDO);

            if (isAlertEnabled(logDO)) {
                isAddSiteAlerts = true;
                if (logDO.getSite() == null) {
                    isAddGlobalAlerts = true;
                    count++;
                } else {
                    sitePrefixCount.add(logDO.getSite());
                    map.computeIfAbsent(logDO.getSite(), s -> new AtomicLong(0)).getAndIncrement();
                }
            }
        }

        // trimLogs runs after every save. It also drops the cached counters, so the adds below
        // only touch counters that some count call has reloaded in the meantime.
        omadaLogRepository.saveAll(logDOs);
        trimLogs();

        // Without any alert in the batch, no counter changes and no STOMP message is sent.
        if (!isAddSiteAlerts) {
            return;
        }
        if (totalLogCount != null && count > 0) {
            totalLogCount.getAndAdd(count);
        }
        // A site's cached count is advanced only when it is already loaded; an unloaded site is
        // counted from the repository on its next read.
        for (String site : sitePrefixCount) {
            if (siteAlertCounts.get(site)!= null) {
                siteAlertCounts.get(site).getAndAdd(map.get(site).get());
            }
        }
        // A global alert changes the root number of every site, so all sites are refreshed.
        // Otherwise only the sites in this batch need new numbers.
        if (isAddGlobalAlerts) {
            sendAlertNumbers(sitePrefixCount);
        } else {
            for (String site : sitePrefixCount) {
                clearSite(site);
            }
        }
    }

    /**
     * Sends two numbers for a site: the root view gets global alerts plus the site's alerts, and
     * the user view gets only the site's alerts. For example, 4 global and 3 site alerts send 7
     * and 3.
     */
    @Override
    public void clearSite(String site) {
        long totalLogCount = countAll();
        long sizeForCurSite = countBySite(site);
        StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.ALERT_NUMBER_FOR_ROOT, site, totalLogCount + sizeForCurSite));
        StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.ALERT_NUMBER_FOR_USER, site, sizeForCurSite));
    }

    /**
     * Sends a root number to every known site, because the global count is part of each one. User
     * numbers go only to the sites that received alerts in this batch.
     */
    private void sendAlertNumbers(Set<String> sitePrefixCount) {
        List<String> siteList = siteRepository.findAllSiteKeys();
        long totalLogCount = countAll();

        for (String site : siteList) {
            long sizeForCurSite = countBySite(site);
            StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.ALERT_NUMBER_FOR_ROOT, site, totalLogCount + sizeForCurSite));
        }
        for (String site : sitePrefixCount) {
            long sizeForCurSite = countBySite(site);
            StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.ALERT_NUMBER_FOR_USER, site, sizeForCurSite));
        }
    }

    @Override
    public OperationResponse clearBefore(Date time) {
        omadaLogRepository.clearByTime(time);
        return OperationResponse.SUCCESS;
    }

    @Override
    public void evictSiteCache(String site) {
        omadaLogRepository.deleteBySite(site);
    }

    @Override
    public void clearAll() {
        omadaLogRepository.deleteAll();
    }

    /**
     * Total alert count: the global count plus the count of each site in the site repository, each
     * loaded lazily if not cached.
     */
    @Override
    public long count() {
        List<SiteDO> siteList = siteRepository.findAll();
        long count = 0;
        count += countAll();
        for (SiteDO siteDO: siteList) {
            count += countBySite(siteDO.getKey());
        }
        return count;
    }

    private void initSiteCount(String site){
        siteAlertCounts.put(site, new AtomicLong(countSiteAlerts(site)));
    }
    /**
     * The first call for a site loads its count from the repository into siteAlertCounts. Later
     * calls return the cached value, which persistBatch advances.
     */
    @Override
    public long countBySite(String site) {
        if (siteAlertCounts.get(site) == null) {
            initSiteCount(site);
        }
        if (siteAlertCounts.get(site) != null) {
            return siteAlertCounts.get(site).get();
        } else {
            return 0;
        }

    }

    /**
     * Counts the site's non-archived logs whose key has alert enabled in the site's cached
     * notification setting. It returns 0 when there is no setting, the list is empty, or no key
     * has alert enabled.
     */
    private long countSiteAlerts(String site) {
        NotificationSettingDO notifSetting = LogSettingCache.getNotificationSetting(site);

        if (notifSetting == null
                || notifSetting.getNotifications() == null || notifSetting.getNotifications().isEmpty()) {
            return 0;
        }

        Set<String> enabledLogIds = notifSetting.getNotifications().stream()
                .filter(n -> Boolean.TRUE.equals(n.getAlert()))
                .map(NotificationDO::getKey)
                .collect(Collectors.toSet());
        if (enabledLogIds.isEmpty()) {
            return 0;
        }
        return omadaLogRepository.countBySiteAndKeyInAndArchivedIsFalse(site, enabledLogIds);
    }

    private void initTotalCount(){
        totalLogCount = new AtomicLong(countGlobalAlerts());
    }

    @Override
    public long countAll() {
        if (totalLogCount == null) {
            initTotalCount();
        }

        if (totalLogCount != null) {
            return totalLogCount.get();
        } else {
            return 0;
        }

    }

    /**
     * Same as countSiteAlerts but driven by the global notification setting. The repository count
     * is by key only, with no site filter.
     */
    private long countGlobalAlerts() {
        GlobalNotificationSettingDO notifSetting = LogSettingCache.getGlobalSetting();

        if (notifSetting == null
                || notifSetting.getNotifications() == null) {
            return 0;
        }

        Set<String> enabledLogIds = notifSetting.getNotifications().stream()
                .filter(n -> Boolean.TRUE.equals(n.getAlert()))
                .map(NotificationDO::getKey)
                .collect(Collectors.toSet());
        if (enabledLogIds.isEmpty()) {
            return 0;
        }
        return omadaLogRepository.countByKeyInAndArchivedIsFalse(enabledLogIds);
    }

    /**
     * Site entries are checked against their site's notification setting and site-less entries
     * against the global one. A missing setting is logged and counts as not alerting.
     */
    private boolean isAlertEnabled(OmadaLogDO logDO) {
        if (logDO.getSite() != null) {
            NotificationDO setting = LogSettingCache.getNotification(logDO.getSite(), logDO.getKey());
            if (setting == null) {
                LOGGER.warn("Failed to find notification setting {} of site {}", logDO.getKey(), logDO.getSite());
                return false;
            }
            return Boolean.TRUE.equals(setting.getAlert());
        } else {
            NotificationDO setting = LogSettingCache.findNotification(logDO.getKey());
            if (setting == null) {
                LOGGER.warn("Failed to find global notification setting {}", logDO.getKey());
                return false;
            }
            return Boolean.TRUE.equals(setting.getAlert());
        }
    }

    /**
     * Selects entries to forward to a remote syslog server: only entries with a site, not the two
     * log-server status keys, and only for sites whose remote log setting is enabled. Each one
     * carries that site's host and port.
     */
    private List<SyslogDTO> buildSyslogs(List<OmadaLogDTO> logs) {
        List<SyslogDTO> result = new ArrayList<>();
        for (OmadaLogDTO log : logs) {
            if (log.getSite() == null) {
                continue;
            }

            if (LogEnum.LOG_SRV_OK.key().equals(log.getKey()) || LogEnum.LOG_SRV_FL.key().equals(log.getKey())) {
                continue;
            }

            // fetch log server setting
            RemoteLogSettingDO remoteLogSetting = LogSettingCache.getRemoteLogSetting(log.getSite());
            if (remoteLogSetting == null || !Boolean.TRUE.equals(remoteLogSetting.getEnable())) {
                continue;
            }

            result.add(new SyslogDTO(log, remoteLogSetting.getHost(), remoteLogSetting.getPort()));
        }

        return result;
    }

    /**
     * Posts one event with the whole list, even when it is empty. If the executor rejects it, the
     * logs are skipped for syslog and only a warning is written.
     */
    private void sendSyslog(List<SyslogDTO> syslogList) {
        try {
            eventBusService.post(EventType.SYSLOG, new SyslogEvent(syslogList));
        } catch (RejectedExecutionException e) {
            LOGGER.warn("get RejectedExecutionException while sending {} logs to syslog server failed.", syslogList.size());
        }
    }

    /**
     * Site entries are mailed when the site's alert setting is enabled and that key's notification
     * has email set. The delay is passed only when delay is enabled, otherwise null. Site-less
     * entries are checked against the global setting and always get a null delay.
     */
    private List<MailLogDTO> buildMailLogs(List<OmadaLogDTO> logs) {
        List<MailLogDTO> result = new ArrayList<>();
        for (OmadaLogDTO dtoLog : logs) {
            if (dtoLog.getSite() != null) {
                AlertSettingDO alertSetting = LogSettingCache.getAlertSetting(dtoLog.getSite());
                NotificationDO notificationSetting = LogSettingCache.getNotification(dtoLog.getSite(),
                        dtoLog.getKey());
                if (alertSetting == null
                        || !Boolean.TRUE.equals(alertSetting.getEnable())
                        || notificationSetting == null
                        || !Boolean.TRUE.equals(notificationSetting.getEmail())) {
                    continue;
                }
                resolveSearchNames(dtoLog);
                result.add(new MailLogDTO(dtoLog, Boolean.TRUE.equals(alertSetting.getDelayEnable()) ? alertSetting.getDelay() : null));
            } else {
                //build GlobalALert Mail
                GlobalNotificationSettingDO  globalNotificationSetting = LogSettingCache.getGlobalSetting();
                if (globalNotificationSetting == null
                        || CollectionUtils.isEmpty(globalNotificationSetting.getNotifications())) {
                     continue;
                }
                // The first global notification with a matching key decides the result. Later
                // entries with the same key are never checked.
                for(NotificationDO notification :globalNotificationSetting.getNotifications()){
                    if(notification == null){
                        continue;
                    }
                    if( Objects.equals(notification.getKey(), dtoLog.getKey())){
                        if(Boolean.TRUE.equals(notification.getEmail())){
                            result.add(new MailLogDTO(dtoLog, null));
                        }
                        break;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Replaces device and client matches in the content with names resolved for the entry's site.
     * A match with no name is left as it is. Entries without a site are not changed.
     */
    private void resolveSearchNames(OmadaLogDTO log) {
        if (log == null || StringUtil.isEmpty(log.getSite())) {
            return;
        }
        String site = log.getSite();
        String content = log.getContent();
        // For device matches, group 2 is the device MAC. The matcher scans the content as it was
        // before any device replacement.
        Matcher matcherDevice = LogPatterns.DEVICE_NAME_PATTERN.matcher(content);
        while (matcherDevice.find()) {
            String mac = matcherDevice.group(2);
            String name = deviceService.resolveDeviceName(site, mac);
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            // String.replace swaps every occurrence of the matched text, not only this match.
            content = content.replace(matcherDevice.group(0), name);
            log.setContent(content);
        }

        // This matcher runs on the content after device names were substituted. For client
        // matches, group 1 is the client MAC.
        Matcher matcherClient = LogPatterns.CLIENT_NAME_PATTERN.matcher(content);
        while (matcherClient.find()) {
            String mac = matcherClient.group(1);
            String name = clientService.getClientName(site, mac);
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            content = content.replace(matcherClient.group(0), name);
            log.setContent(content);
        }
    }

    /**
     * Same rejection handling as sendSyslog: the mail batch is dropped with a warning.
     */
    private void sendMail(List<MailLogDTO> mailLogList) {
        try {
            eventBusService.post(EventType.MAIL, new MailLogEvent(mailLogList));
        } catch (RejectedExecutionException e) {
            LOGGER.warn("get RejectedExecutionException while sending {} logs to mail server failed.", mailLogList.size());
        }
    }


    /**
     * Removes the oldest tenth of the limit at a time, ordered by the time key, until the row
     * count is below the quota. For example, with a limit of 1000 and 1000 rows, 100 rows go and
     * the count is 900. Then it drops the cached alert counters, since deleted rows may have been
     * alerts.
     */
    private void trimLogs() {
        final int maxCount = ClientQuota.getMaxLogCount();
        long count = omadaLogRepository.count();

        while (count >= maxCount) {
            omadaLogRepository.clearTop(maxCount / 10, TIME_KEY);
            LOGGER.info("log num {} has reached maximum", count);
            count = omadaLogRepository.count();
            LOGGER.info("after clear, log num is {}", count);
        }
        resetTotalCount();
        siteAlertCounts.clear();
    }

    /**
     * Copies the DTO into a new, non-archived entity. If search names are given, it builds a
     * "name:value," string, and a client name overrides a device name for the same key. The pair
     * order follows HashMap iteration and the string ends with a comma.
     */
    private OmadaLogDO toEntity(OmadaLogDTO dto) {
        OmadaLogDO entity = new OmadaLogDO();
        entity.setKey(dto.getKey());
        entity.setModule(dto.getModule());
        entity.setLevel(dto.getLevel());
        entity.setContent(dto.getContent());
        entity.setTime(dto.getTime());
        entity.setSite(dto.getSite());
        entity.setArchived(false);
        if (dto.getSearchNames() == null) {
            return entity;
        }
        Map<String, String> searchFieldContent = new HashMap<>();

        for (String name : dto.getSearchNames()) {
            String deviceName = DeviceQueries.getDeviceName(name);
            if (!StringUtil.isBlank(deviceName)) {
                searchFieldContent.put(name, deviceName);
            }
            String clientName = RealTimeClientCache.getClientName(dto.getSite(), name);
            if (!StringUtil.isBlank(clientName)) {
                searchFieldContent.put(name, clientName);
            }
        }
        if (!CollectionUtils.isEmpty(searchFieldContent)) {
            StringBuilder searchStr = new StringBuilder();
            for (Map.Entry<String, String> entry : searchFieldContent.entrySet()) {
                searchStr.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            }
            entity.setSearchNames(searchStr.toString());
        }
        return entity;
    }

    /**
     * Tells whether the key's log type belongs to the "Client" module, which write drops when
     * client data retention is off.
     */
    private boolean isClientLog(String key) {
        // The key must be a LogEnum key.
        return Objects.equals("Client", LogEnum.resolve(key).module());
    }

    /**
     * Drops both cached counters so countAll and countBySite reload them from the repository.
     * Retention calls this after purging.
     */
    public static void resetCounters() {
        resetTotalCount();
        siteAlertCounts.clear();
    }
    public static void resetTotalCount() {totalLogCount = null;}

    /**
     * These setters supply the services that are not autowired. The consumer needs the event bus
     * and the name services, and write needs the retention service.
     */
    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionRepoService = historyRetentionRepoService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }
}
