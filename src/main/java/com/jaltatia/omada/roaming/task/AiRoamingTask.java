/*
 * Pushes roaming topology to access points on a fixed schedule. Each cycle walks every pattern MAC
 * held in RoamingApCache and queries RoamingMtrService for the topology of that MAC's group. Any
 * non-empty result is wrapped in an IssuedRoamingInfo and sent to the pattern MAC's device as an
 * ECB_ROAMING setting through ApSetMsgService. Both services come in through setters and must be
 * set before scheduleTask starts the cycles.
 */
package com.jaltatia.omada.roaming.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingInfo;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.roaming.cache.RoamingApCache;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class AiRoamingTask extends ScheduledTask {

    private final static Logger LOG = LoggerFactory.getLogger(AiRoamingTask.class);

    /**
     * The first cycle runs 3 minutes after scheduling, then every 5 minutes at a fixed rate.
     */
    private long initialDelay = 3L;

    private long period = 5L;

    private TimeUnit timeUnit = TimeUnit.MINUTES;

    private RoamingMtrService roamingMtrService;

    private ApSetMsgService apSetMsgService;

    public void scheduleTask(){

        ThreadPools.scheduleAtFixedRate(this, initialDelay, period, timeUnit);
    }

    @Override
    protected boolean processCycle(){
        LOG.debug("Start issued roaming topo stat.");
        for (String patternMac: RoamingApCache.getPatternMacs()) {
            // The pattern MAC is added to its own related set, so the topology query covers the
            // whole group.
            Set<String> set = RoamingApCache.getAllRelatedMacs(patternMac);
            set.add(patternMac);
            List topos = roamingMtrService.getRoamingTopo(set);
            // CollectionUtils.isEmpty treats null and empty the same way, so a group with no
            // topology gets no message.
            if(CollectionUtils.isEmpty(topos)){
                continue;
            }
            IssuedRoamingInfo aiRoamingInfo = new IssuedRoamingInfo();
            aiRoamingInfo.setTopos(topos);
            // The message goes only to the pattern MAC, not to each related MAC.
            apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_ROAMING, aiRoamingInfo, patternMac, false,
                    null, false);
        }
        LOG.debug("Finish issued roaming topo stat.");
        return true;
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}
