/*
 * Handles the steps of a MAC-auth notify in a fixed order: take the site read lock with a timeout,
 * resolve the AP and then its SSID, find or create the MAC_AUTH record, post the event, and
 * finally fill the NotifyResultBO. Each failure before the event sets GENERAL_ERROR and returns
 * without a result object. Once the read lock is taken, the finally block releases it on every
 * path. New records are saved through AuthRecordRepoService, while refreshed ones are saved
 * through the autowired AuthRecordRepository directly.
 */
package com.jaltatia.omada.device.monitor.device.notify.handler;

import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.device.message.manage.notify.reply.MacAuthNotifyResult;
import com.jaltatia.omada.device.message.manage.notify.req.MacAuthNotifyContent;
import com.jaltatia.omada.device.monitor.device.notify.NotifyResultCode;
import com.jaltatia.omada.device.monitor.device.notify.bo.NotifyResultBO;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.client.AuthPassedEvent;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Records a MAC authentication reported by an AP. Under a site read lock it creates or refreshes
 * the client's MAC-auth record, publishes an AuthPassedEvent, and echoes mac, ssid and vid back as the
 * result.
 */
@KeepClassNameAndSetter
public class ApMacAuthNotifyHandler implements NotifyHandler<MacAuthNotifyContent> {
    private static final Logger logger = LoggerFactory.getLogger(ApMacAuthNotifyHandler.class);
    /**
     * Seconds to wait for the site read lock before the notify is answered with GENERAL_ERROR.
     */
    private static final int LOCK_TIMEOUT_SECONDS = 5;
    /**
     * 36500 days × 86,400,000 ms = 3,153,600,000,000 ms, roughly a century, so a MAC-auth record
     * stays valid far longer than any session. Adding it to currentTimeMillis stays far below
     * Long.MAX_VALUE.
     */
    private static final long AUTH_VALID_MILLIS = TimeUnit.DAYS.toMillis(36500L);

    @Autowired
    private AuthRecordRepository authRecordRepository;
    private SsidRepoService ssidRepoService;
    private ApRepoService apRepoService;
    private AuthRecordRepoService authRecordRepoService;
    private EventBusService eventBus;

    @Override
    public void handle(String siteId, String apMac, MacAuthNotifyContent content, NotifyResultBO notifyResultBO) {
        // The same normalized MAC is used for the record lookup, the new record, the posted event
        // and the reply, so all four agree.
        String authClientMac = MacAddressUtil.normalize(content.getMac());

        // A null lock means the read lock was not obtained within LOCK_TIMEOUT_SECONDS. The
        // handler then fails without reading or writing any record, and returns before the try so
        // that nothing is unlocked.
        Lock readLock = SiteLockManager.tryReadLock(siteId, LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (readLock == null) {
            logger.debug("Try site read lock failed.");
            notifyResultBO.setErrorCode(NotifyResultCode.GENERAL_ERROR.getCode());
            return;
        }

        try {
            // The AP supplies the wlanId and site that scope both the SSID lookup and the
            // auth-record lookup below.
            ApDO apDO = apRepoService.getApByMac(apMac);
            if (apDO == null) {
                logger.warn("AP {} does not exist, cannot add MAC auth record.", apMac);
                notifyResultBO.setErrorCode(NotifyResultCode.GENERAL_ERROR.getCode());
                return;
            }

            String ssidName = content.getSsid();
            // The VLAN may be null; it is stored on the record and echoed in the reply unchanged.
            Integer wirelessDynamicVlan = content.getVid();

            /* Check the if SSID exist */
            SsidDO ssidDO = ssidRepoService.getSsidByAp(ssidName, apDO);
            // An unknown SSID fails the notify before any auth record is created or touched.
            if (ssidDO == null) {
                logger.warn("SSID {} does not exist in WLAN {} , cannot add MAC auth record.", ssidName, apDO.getWlanId());
                notifyResultBO.setErrorCode(NotifyResultCode.GENERAL_ERROR.getCode());
                return;
            }

            /* Check the if auth record exist */
            AuthRecordDO authRecordDO = authRecordRepository.findFirstByClientMacAndSsidNameAndWlanIdAndSiteAndAuthType(
                    authClientMac, ssidName, apDO.getWlanId(), apDO.getSite(), PortalAuthType.MAC_AUTH.code);

            // Holds the id of whichever record was saved, new or refreshed, so the event can point
            // at it.
            String authRecordId = null;
            if (authRecordDO == null) {
                logger.debug("Added a MAC auth record for client {}", authClientMac);
                // A new record takes its site from the siteId argument, while the lookup above
                // matched on apDO.getSite().
                AuthRecordDO authRecord = buildAuthRecord(siteId, apMac, authClientMac, apDO, ssidName, wirelessDynamicVlan);
                AuthRecordDO addedAuthRecord = authRecordRepoService.save(authRecord);
                authRecordId = addedAuthRecord.getId();
            } else {
                // Refreshing re-validates the record, replaces its VLAN and restarts its validity
                // window. Two separate clock reads are used here, so end can exceed start +
                // AUTH_VALID_MILLIS by a few ms. buildAuthRecord instead derives end from the
                // stored start.
                authRecordDO.setValid(true);
                authRecordDO.setWirelessDynamicVlan(wirelessDynamicVlan);
                authRecordDO.setStart(System.currentTimeMillis());
                authRecordDO.setEnd(System.currentTimeMillis() + AUTH_VALID_MILLIS);

                logger.debug("Find an old MAC auth record for client {}", authClientMac);
                AuthRecordDO addedAuthRecordDO = authRecordRepository.save(authRecordDO);
                authRecordId = addedAuthRecordDO.getId();
            }

            // The event is posted only after the record is saved, so authRecordId is always set.
            // It is posted while the site read lock is still held.
            eventBus.post(EventChannel.CLIENT, new AuthPassedEvent(siteId, authClientMac, ssidName,
                    ssidDO.getWlanId(), authRecordId));

            // notifyResult
            MacAuthNotifyResult macAuthNotifyResult = new MacAuthNotifyResult();
            // The reply echoes the normalized MAC, not the raw value from the content.
            macAuthNotifyResult.setMac(authClientMac);
            macAuthNotifyResult.setSsid(ssidName);
            macAuthNotifyResult.setVid(wirelessDynamicVlan);
            // OK is reached only after the record is persisted and the event posted. Every earlier
            // exit leaves result null.
            notifyResultBO.setErrorCode(NotifyResultCode.OK.getCode());
            notifyResultBO.setResult(macAuthNotifyResult);
        } finally {
            // Runs on every exit path after the lock was acquired, including the early returns and
            // any exception from the repositories or the event bus.
            readLock.unlock();
        }
    }

    /**
     * Fills a fresh MAC_AUTH record with zeroed traffic and duration counters and no radio id. End
     * is derived from the stored start; for example, start 1,000 gives end 3,153,600,001,000.
     */
    private AuthRecordDO buildAuthRecord(String siteId, String apMac, String clientMac, ApDO apDO, String ssidName, Integer wirelessDynamicVlan) {
        AuthRecordDO authRecordDO = new AuthRecordDO();
        authRecordDO.setClientMac(clientMac);
        authRecordDO.setApMac(apMac);
        authRecordDO.setSsidName(ssidName);
        authRecordDO.setWirelessDynamicVlan(wirelessDynamicVlan);
        authRecordDO.setRadioId(null);
        authRecordDO.setAuthType(PortalAuthType.MAC_AUTH.code);
        authRecordDO.setValid(true);
        authRecordDO.setSite(siteId);
        authRecordDO.setStart(System.currentTimeMillis());
        authRecordDO.setEnd(authRecordDO.getStart() + AUTH_VALID_MILLIS);
        authRecordDO.setWlanId(apDO.getWlanId());
        authRecordDO.setDuration(0L);
        authRecordDO.setTotalDownload(0L);
        authRecordDO.setTotalUpload(0L);
        authRecordDO.setTotalDuration(0L);
        return authRecordDO;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBus = eventBusService;
    }
}
