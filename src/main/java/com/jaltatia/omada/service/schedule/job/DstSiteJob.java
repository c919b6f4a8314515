/*
 * Refreshes daylight-saving data for one site on schedule and announces it. run uses the site id
 * as the scope for both the refresh and the cache lookup, so the DstInfo read afterwards is the
 * entry just refreshed. The event is published whether or not a config was sent. init must run
 * first so that dstService is set.
 */
package com.jaltatia.omada.service.schedule.job;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.cache.dst.DstSiteSchedulePO;
import com.jaltatia.omada.service.dst.DstService;
import com.jaltatia.omada.service.schedule.ScheduleJobBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DstSiteJob extends ScheduleJobBase {
	private static final Logger logger = LoggerFactory.getLogger(DstSiteJob.class);
	private DstService dstService;

	public DstSiteJob(BaseScheduleDO bsdo) {
		super(bsdo);
	}

	@Override
	public void init() {
		this.dstService = (DstService) SpringContextHolder.getBean("dstService");
	}

	@Override
	public void run() {
		DstSiteSchedulePO dstSiteSchedule = (DstSiteSchedulePO) getScheduleDO();
		logger.debug("start to execute dstSchedule :{}", dstSiteSchedule);
		String site = dstSiteSchedule.getSite();
		String timeZoneId = dstSiteSchedule.getTimezoneId();
		dstService.refreshDst(timeZoneId, site);
		DstInfo dstInfo = DstInfoCacheManager.getDstInfo(site);
		// Only an explicit Boolean.FALSE enable makes the refreshed DST info get pushed to the
		// site with sendDstConfig. A true or null enable skips that push.
		if (Boolean.FALSE.equals(dstSiteSchedule.getEnable())) {
			dstService.sendDstConfig(site, dstInfo);
		}
		dstService.publishDstEvent(site, timeZoneId, dstInfo, false, true);
	}
}
