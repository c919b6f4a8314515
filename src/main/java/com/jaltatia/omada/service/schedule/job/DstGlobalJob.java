/*
 * Refreshes daylight-saving data for the "global" scope on schedule and announces it. run reads
 * the schedule's time zone and has DstService refresh the cached DST info for that zone and scope.
 * It then publishes a DST event carrying the cached entry for "global". init must run first so
 * that dstService is set.
 */
package com.jaltatia.omada.service.schedule.job;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.manager.cache.dst.DstGlobalSchedulePO;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.service.dst.DstService;
import com.jaltatia.omada.service.schedule.ScheduleJobBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DstGlobalJob extends ScheduleJobBase {
	private static final Logger logger = LoggerFactory.getLogger(DstGlobalJob.class);

	private DstService dstService;

	public DstGlobalJob(BaseScheduleDO bsdo) {
		super(bsdo);
	}

	@Override
	public void init() {
		this.dstService = (DstService) SpringContextHolder.getBean("dstService");
	}

	@Override
	public void run() {
		DstGlobalSchedulePO dstGlobalSchedule = (DstGlobalSchedulePO) getScheduleDO();
		logger.debug("start to execute dstGlobalSchedule :{}", dstGlobalSchedule);
		String scope = "global";
		String timeZoneId = dstGlobalSchedule.getTimezoneId();
		// The refresh happens before publishing, so the getDstInfo call below reads the entry this
		// refresh just updated.
		dstService.refreshDst(timeZoneId, scope);
		dstService.publishDstEvent(scope, timeZoneId, DstInfoCacheManager.getDstInfo(scope), false, true);
	}
}
