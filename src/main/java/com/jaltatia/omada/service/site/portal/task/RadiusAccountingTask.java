/*
 * Sends RADIUS accounting updates for portal guests on a repeating schedule. Each run counts the
 * accounting records, reads them in pages of 1000 and hands each page to the shared executor from
 * TaskExecutors. A worker drops records that need no update and moves expired guests to the stop
 * phase. It passes the rest, with their portal settings, to RadiusService.saveAuthRecords and
 * writes their accounting info back. The run waits for every page before returning.
 */
package com.jaltatia.omada.service.site.portal.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AbstractPortalRadiusSettingPO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.service.site.portal.PortalSettingService;
import com.jaltatia.omada.service.site.portal.RadiusService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class RadiusAccountingTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(RadiusAccountingTask.class);

    private static final long INITIAL_DELAY = 30L;
    private static final long DELAY = 5L;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    private RadiusService radiusService;
    private ClientMtrService clientMtrService;
    private PortalSettingService portalSettingService;

    /**
     * Page size for both the batch count and the repository page query.
     */
    private static final int TASK_BATCH_SIZE = 1000;

    @Autowired
    private AuthRecordRepository authRecordRepository;

    public void start(){
        ThreadPools.scheduleWithFixedDelay(this, INITIAL_DELAY, DELAY, TIME_UNIT);
    }

    protected boolean processCycle(){
        accountRadiusRecords();
        return true;
    }

    private void accountRadiusRecords(){
        long totalCount = authRecordRepository.countRadAcctRecords();
        if(totalCount <= 0){
            logger.debug("Current RADIUS accounting task has no guests to handle.");
            return;
        }
        logger.debug("Current RADIUS accounting task is started.");
        // The cast applies to the sum before dividing, giving ceiling division: 2500 records give
        // (2500 + 999) / 1000 = 3 batches, and 1000 records give 1.
        int totalTaskBatch = (int)(totalCount + TASK_BATCH_SIZE - 1) / TASK_BATCH_SIZE;

        List<Future<?>> globalPendingFutures = new ArrayList<>();

        for (int batchNo = 0; batchNo < totalTaskBatch; batchNo++) {
            // Taken per batch on the scheduling thread, so every record in a page gets the same
            // stop time.
            long currentTime = TimeUtil.currentSeconds();
            // Pages are read here, not in the worker; if records vanish after counting, an empty
            // page ends the loop early.
            List<AuthRecordDO> records = authRecordRepository.findRadAcctRecordList(PageRequest.of(batchNo, TASK_BATCH_SIZE));
            if (CollectionUtils.isEmpty(records)) {
                break;
            }
            // The worker removes skipped records from the page list in place, so that list must be
            // mutable; afterwards it holds exactly the records put into recordMap.
            globalPendingFutures.add(TaskExecutors.getExecutor().submit(() -> {
                Map<AuthRecordDO, PortalSettingPO> recordMap = new HashMap<>();
                Iterator<AuthRecordDO> itor = records.iterator();
                while (itor.hasNext()) {
                    AuthRecordDO authRecord = itor.next();
                    RadiusClientInfoDO clientInfo = authRecord.getRadiusClientInfo();
                    // Phase 0 or missing client info means this record has no accounting to send.
                    if (null == clientInfo || clientInfo.getAcctPhase().intValue() == 0) {
                        itor.remove();
                        continue;
                    }
                    PortalSettingPO portalSettingPO = portalSettingService.findPortalSetting(authRecord.getSite(), authRecord.getPortalId());
                    if (null == portalSettingPO) {
                        itor.remove();
                        continue;
                    }
                    AbstractPortalRadiusSettingPO portalRadiusSetting = AuthTimeoutUtil.getRadiusSetting(portalSettingPO);
                    // A record is skipped unless its portal has a RADIUS setting whose profile has
                    // accounting enabled.
                    if (null == portalRadiusSetting || null == portalRadiusSetting.getRadiusProfile() || !portalRadiusSetting.getRadiusProfile().getRadiusAccountingEnable()) {
                        itor.remove();
                        continue;
                    }
                    RadiusProfileDO radiusProfile = portalRadiusSetting.getRadiusProfile();

                    // guest session expired
                    if (clientInfo.getAcctPhase().intValue() == RadiusClientInfoDO.AccountingPhase.INTERIM_UPDATE.getPhase() && !authRecord.getValid()) {
                        // An invalid record still in interim update switches to STOP, which also
                        // lets it bypass the interim-interval check below.
                        clientInfo.setAcctPhase(RadiusClientInfoDO.AccountingPhase.STOP.getPhase());
                    }
                    // The stop time is set once, in seconds, and kept on later runs because it is
                    // no longer 0.
                    if (!authRecord.getValid() && clientInfo.getStopTime() == 0) {
                        clientInfo.setStopTime(currentTime);
                    }

                    // The record's own interval is used when positive; otherwise the profile's
                    // interval applies.
                    long interimUpdateInterval = clientInfo.getAcctInterimInterval() > 0 ? clientInfo.getAcctInterimInterval() : radiusProfile.getInterimUpdateInterval();

                    // An interim record is dropped when interim updates are disabled, or when
                    // fewer than interval minus 5 seconds have passed since the last update, or
                    // when its stored last-up time equals the client's last-seen time. With
                    // interval 300 the timeout check uses 295, converted from long to int through
                    // a string.
                    if (clientInfo.getAcctPhase().intValue() == RadiusClientInfoDO.AccountingPhase.INTERIM_UPDATE.getPhase() &&
                            // when interim-update is disabled
                            (!radiusProfile.getInterimUpdateEnable()
                                    // when, from last interim-update, the time is not enough
                                    || !TimeUtil.isTimedOutSeconds(clientInfo.getInterimUpdateLastTime(), Integer.parseInt(String.valueOf(interimUpdateInterval - 5L)))
                                    // when guest's traffic statistics has not changed
                                    || clientInfo.getUsedGuestLastUpTime().equals(clientMtrService.getClientLastSeen(authRecord.getSite(), authRecord.getClientMac())))) {
                        itor.remove();
                        continue;
                    }
                    // Each kept record carries its already fetched portal setting into
                    // saveAuthRecords.
                    recordMap.put(authRecord, portalSettingPO);
                }
                radiusService.saveAuthRecords(recordMap);
                // Only kept records remain in the list, so accounting info is written back just
                // for records passed to saveAuthRecords, including the phase and stop-time changes
                // made above.
                for(AuthRecordDO doneRecord : records){
                    authRecordRepository.updateRadiusAcctInfo(doneRecord);
                }
            }));
        }

        // wait until all task pieces are done
        for (Future<?> future : globalPendingFutures) {
            try {
                // get blocks in submission order; a failure in one page is logged and the
                // remaining pages are still awaited.
                future.get();
            } catch (Exception e) {
                logger.warn("Exception occurs during RADIUS accounting.");
                logger.warn(e.toString(), e);
            }
        }
        logger.debug("Current RADIUS accounting task is finished.");
    }

    public void setRadiusService(RadiusService radiusService) {
        this.radiusService = radiusService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setPortalSettingService(PortalSettingService portalSettingService) {
        this.portalSettingService = portalSettingService;
    }

}
