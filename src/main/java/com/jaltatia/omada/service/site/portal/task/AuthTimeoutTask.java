/*
 * Expires portal authentication records on a repeating schedule. It handles records past their
 * expiry time, and RADIUS-accounted records whose client has been idle longer than its idle
 * timeout. Both kinds are invalidated and logged; idle ones are also revoked through AuthService
 * and stamped with the idle-timeout terminate cause. Every expired record id is gathered into one
 * nested map, and after both passes one expiry event per site is posted on the event bus. The
 * setters must run before start, which hands this task to ThreadPools with the configured delays.
 */
package com.jaltatia.omada.service.site.portal.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.constant.RadiusTerminateCause;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.client.AuthExpiredEvent;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.service.auth.AuthService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class AuthTimeoutTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(AuthTimeoutTask.class);

    private AuthRecordRepoService authRecordRepoService;

    private ClientMtrService clientMtrService;

    private AuthService authService;

    private EventBusService eventBusService;

    /**
     * initDelay is the delay before the first run and delay is the delay between runs, both
     * counted in timeUnit; start reads all three, so they must be set first.
     */
    private long initDelay;

    private long delay;

    private TimeUnit timeUnit;

    public void start() {
        ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
    }

    /**
     * Returns true whenever the pass completes, and exceptions from collaborators propagate. One
     * timestamp, current, serves both the expiry query and the idle calculation, so both passes
     * judge time alike.
     */
    protected boolean processCycle() {
        logger.debug("Starting to clear timeout Auth Records.");
        long current = System.currentTimeMillis();

        /**
         * Failed session timeout. Put into probeMap, to notify user
         */
        Map<String, Map<String, Map<String, Set<String>>>> probeMap = new HashMap<>(16);
        // probeMap is keyed by site, then portal id, then client MAC, and holds record ids;
        // computeIfAbsent builds each level on demand, so a client with two expired records on one
        // portal yields one set of two ids.
        for (AuthRecordDO record : authRecordRepoService.findExpiredRecords(current)) {
            probeMap.computeIfAbsent(record.getSite(), s -> new HashMap<>())
                    .computeIfAbsent(record.getPortalId(), s -> new HashMap<>())
                    .computeIfAbsent(record.getClientMac(), s -> new HashSet<>())
                    .add(record.getId());
            // The record is invalidated by id; expiry is logged only if it was still
            // valid. Records that are gone or already invalid still go into probeMap.
            AuthRecordDO recordToProcess = authRecordRepoService.invalidateRecord(record.getId());
            if (null != recordToProcess && recordToProcess.getValid()) {
                // An AP MAC selects the wireless expiry log; the gateway MAC is checked only when
                // there is no AP MAC, so a record never gets both logs.
                if (record.getApMac() != null) {
                    OmadaLogger.log(record.getSite(), LogEnum.W_C_PRT_EXP, new String[]{record.getClientMac(), record.getSsidName()});
                    continue;
                }
                if (record.getGatewayMac() != null) {
                    OmadaLogger.log(record.getSite(), LogEnum.L_C_AUTH_EXP, new String[]{record.getClientMac(), record.getNetworkName()});
                    continue;
                }
            }
        }

        // Second pass: valid records with accounting enabled are checked for idle timeout, and
        // those still active are removed from the list as it is walked.
        List<AuthRecordDO> radiusAuthRecords = authRecordRepoService.findValidAcctEnabledRecords();
        if (!CollectionUtils.isEmpty(radiusAuthRecords)) {
            List<String> doneRecordIds = new ArrayList<>();
            Iterator<AuthRecordDO> itor = radiusAuthRecords.iterator();
            while (itor.hasNext()) {
                AuthRecordDO authRecord = itor.next();
                RadiusClientInfoDO clientInfoDO = authRecord.getRadiusClientInfo();
                // Idle timeout check
                long lastActiveTime = clientMtrService.getClientLastSeen(authRecord.getSite(), authRecord.getClientMac());
                // A record stays active when it has no RADIUS client info, no positive idle
                // timeout or no known last-seen time. Otherwise the idle time in ms is divided by
                // 1000 before comparing with the timeout in seconds. Example: timeout 600 and idle
                // 599999 ms gives 599 s, so the record stays; idle 600000 ms gives 600 s, so it
                // expires.
                if (null == clientInfoDO || clientInfoDO.getIdleTimeout() <= 0 || lastActiveTime <= 0 || (current - lastActiveTime) / 1000 < clientInfoDO.getIdleTimeout()) {
                    itor.remove();
                    continue;
                }

                // Idle-expired records join the same probeMap as time-expired ones, so the single
                // event per site covers both.
                probeMap.computeIfAbsent(authRecord.getSite(), s -> new HashMap<>())
                    .computeIfAbsent(authRecord.getPortalId(), s -> new HashMap<>())
                    .computeIfAbsent(authRecord.getClientMac(), s -> new HashSet<>()).add(authRecord.getId());
                // The log depends on the valid flag of the record returned by invalidateRecord,
                // not on the copy read from the list.
                AuthRecordDO recordToProcess = authRecordRepoService.invalidateRecord(authRecord.getId());
                if (null != recordToProcess && recordToProcess.getValid()) {
                    if (authRecord.getApMac() != null) {
                        OmadaLogger.log(authRecord.getSite(), LogEnum.W_C_PRT_EXP, new String[]{authRecord.getClientMac(), authRecord.getSsidName()});
                    } else if (authRecord.getGatewayMac() != null) {
                        OmadaLogger.log(authRecord.getSite(), LogEnum.L_C_AUTH_EXP, new String[]{authRecord.getClientMac(), authRecord.getNetworkName()});
                    }
                }

                // The record is revoked whether or not invalidateRecord returned a valid record,
                // and its id is kept for the single terminate-cause update after the loop.
                authService.revokeAuthRecord(authRecord);
                doneRecordIds.add(authRecord.getId());
            }
            // One bulk update per cycle sets the idle-timeout cause on all revoked records;
            // because it runs after the loop, a throw from revokeAuthRecord skips it for every
            // record of that cycle.
            authRecordRepoService.updateTerminalCause(doneRecordIds, RadiusTerminateCause.IDLE_TIMEOUT.getCode());
        }
        // Each site gets its own AuthExpiredEvent carrying that site's portal-to-client-to-ids
        // map; nothing is posted when no record expired in either pass.
        if (!CollectionUtils.isEmpty(probeMap)) {
            for (Map.Entry<String, Map<String, Map<String, Set<String>>>> siteMap : probeMap.entrySet()) {
                eventBusService.post(EventType.CLIENT_AUTH_EXPIRED, new AuthExpiredEvent(siteMap.getKey(), siteMap.getValue()));
            }
        }
        logger.debug("Finished to clear timeout Auth Records.");
        return true;
    }

    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setInitDelay(long initDelay) {
        this.initDelay = initDelay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
