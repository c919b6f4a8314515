/*
 * Turns a stored schedule record into a runnable ScheduleTask. It reads the schedule type, casts
 * the record to the matching subclass, writes derived fields onto the record and wraps it in the
 * matching job. Depending on the type, the derived fields are the cron string, the next execution
 * time and the dst key, which is either the site or "global". The fields are set before the job is
 * constructed, so ScheduleJobBase's constructor, which calls init, already sees them. The method
 * returns null for an unknown type or for a POE record whose profile is missing.
 */
package com.jaltatia.omada.service.schedule;

import com.jaltatia.omada.common.constant.ScheduleType;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseSiteScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.HotspotTrafficSchedulePO;
import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.manager.cache.dst.DstSiteSchedulePO;
import com.jaltatia.omada.service.schedule.job.AutoBackupJob;
import com.jaltatia.omada.service.schedule.job.DstGlobalJob;
import com.jaltatia.omada.service.schedule.job.DstSiteJob;
import com.jaltatia.omada.service.schedule.job.HotspotTrafficJob;
import com.jaltatia.omada.service.schedule.job.PoeScheduleJob;
import com.jaltatia.omada.service.schedule.job.PublishEventNJob;
import com.jaltatia.omada.service.schedule.job.PublishEventOJob;
import com.jaltatia.omada.service.schedule.job.RebootScheduleJob;

import org.springframework.scheduling.support.SimpleTriggerContext;

/**
 * Tasks are identified through type and factory methods are generated
 */
public final class ScheduleJobFactory {
    private ScheduleJobFactory(){}
    /**
     * According to the type of task, generate different tasks
     */
    public static ScheduleTask createJob(BaseScheduleDO bsdo) {
        // The first comparisons call equals on this value, so a record with no schedule type
        // throws NullPointerException.
        Integer scheduleType = bsdo.getScheduleType();
        // Each branch casts the record; a record whose type value does not match its class throws
        // ClassCastException.
        if (scheduleType.equals(ScheduleType.REBOOT.getValue())) {
            RebootScheduleDO rsdo = (RebootScheduleDO) bsdo;
            // For a reboot, both the cron string and the next execution are derived from the
            // occurrence, and the next execution also uses the site and timezone.
            rsdo.setScheduleCron(ScheduleTimeCalculator.toCron(rsdo.getOccurrence()));
            rsdo.setNextExecute(ScheduleTimeCalculator.calculateRebootNextExecute(rsdo.getSite(), rsdo.getOccurrence(), rsdo.getTimezoneId()));
            rsdo.setDstKey(rsdo.getSite());
            return new RebootScheduleJob(rsdo);
        } else if (scheduleType.equals(ScheduleType.POE.getValue())) {
            PoeScheduleDO psdo = (PoeScheduleDO) bsdo;
            // The repository is fetched from the Spring context, so this branch needs the context
            // to be ready.
            ScheduleDO sdo = SpringContextHolder.getBean(ScheduleRepository.class).findById(psdo.getScheduleProfileId()).orElse(null);
            // A record that points at a deleted profile yields no job, and callers must handle the
            // null.
            if(sdo == null){
                return null;
            }
            ScheduleTimeCalculator.applySchedule(psdo, sdo);
            psdo.setDstKey(psdo.getSite());
            return new PoeScheduleJob(bsdo);
        } else if (scheduleType.equals(ScheduleType.AUTO_BACKUP.getValue())) {
            AutoBackupScheduleDO absdo = (AutoBackupScheduleDO) bsdo;
            absdo.setScheduleCron(ScheduleTimeCalculator.toCron(absdo.getOccurrence()));
            // Auto backup is not tied to a site, so "global" is used both to compute the next
            // execution and as the dst key.
            absdo.setNextExecute(ScheduleTimeCalculator.calculateNextExecute("global", absdo.getOccurrence(), absdo.getTimezoneId()));
            absdo.setDstKey("global");
            return new AutoBackupJob(bsdo);
        } else if (scheduleType.equals(ScheduleType.PUBLISH_EVENT_N.getValue())) {
            BaseSiteScheduleDO bssdo = (BaseSiteScheduleDO) bsdo;
            bssdo.setDstKey(bssdo.getSite());
            // Only the dst key is set here; the cron and next execution stay as stored on the
            // record.
            return new PublishEventNJob(bsdo);
        } else if (ScheduleType.HOTSPOT_TRAFFIC.getValue().equals(scheduleType)) {
            HotspotTrafficSchedulePO po = (HotspotTrafficSchedulePO) bsdo;
            // The next execution is recomputed but the cron is left as stored; if it is null,
            // startTask runs the job once at this time.
            bsdo.setNextExecute(ScheduleTimeCalculator.calculateNextExecute(po.getSite(), po.getOccurrence(), po.getTimezoneId()));
            po.setDstKey(po.getSite());
            return new HotspotTrafficJob(po);
        } else if(ScheduleType.DST_SITE.getValue().equals(scheduleType)) {
            // The DST jobs keep their stored timing and only receive a dst key.
            bsdo.setDstKey(((DstSiteSchedulePO) bsdo).getSite());
            return new DstSiteJob(bsdo);
        } else if(ScheduleType.DST_GLOBAL.getValue().equals(scheduleType)) {
            bsdo.setDstKey("global");
            return new DstGlobalJob(bsdo);
        } else if(scheduleType.equals(ScheduleType.PUBLISH_EVENT_O.getValue())) {
            BaseSiteScheduleDO bssdo = (BaseSiteScheduleDO) bsdo;
            // The next execution is the first fire time of the record's own cron trigger. An empty
            // SimpleTriggerContext has no previous run, so the time is counted from now; getTime
            // gives epoch milliseconds.
            bssdo.setNextExecute(ScheduleTimeCalculator.createCronTrigger(bssdo.getScheduleCron(), bssdo.getTimezoneId()
                            , bssdo.getSite())
                    .nextExecutionTime(new SimpleTriggerContext()).getTime());
            bssdo.setDstKey(bssdo.getSite());
            return new PublishEventOJob(bsdo);
        }
        // Types with no branch fall through to here.
        return null;
    }
}
