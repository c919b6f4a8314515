/*
 * Resets hotspot traffic counters for one site on a schedule. run reads the timing type from the
 * schedule's occurrence and passes it, with the site, to the voucher service and then to the
 * local-user service. Timing types NONE and DISABLED are logged as unexpected, and nothing is
 * reset.
 */
package com.jaltatia.omada.service.schedule.job;

import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.HotspotTrafficSchedulePO;
import com.jaltatia.omada.service.auth.LocalUserService;
import com.jaltatia.omada.service.auth.VoucherService;
import com.jaltatia.omada.service.schedule.ScheduleJobBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotspotTrafficJob extends ScheduleJobBase {
    private static final Logger logger = LoggerFactory.getLogger(HotspotTrafficJob.class);

    private VoucherService voucherService;
    private LocalUserService localUserService;

    public HotspotTrafficJob(BaseScheduleDO bsdo) {
        super(bsdo);
    }

    @Override
    public void init() {
        this.voucherService = (VoucherService)SpringContextHolder.getBean("voucherService");
        this.localUserService = (LocalUserService)SpringContextHolder.getBean("localUserService");
    }

    @Override
    public void run() {
        HotspotTrafficSchedulePO htso = (HotspotTrafficSchedulePO) getScheduleDO();
        logger.debug("start to execute hotspotTrafficSchedule :{}", htso);
        // The occurrence must be non-null; a null occurrence throws here, before either reset.
        int timeType = htso.getOccurrence().getTimingType();
        if ( timeType == TimingTypeEnum.NONE.getValue() || timeType == TimingTypeEnum.DISABLED.getValue()) {
            logger.warn("unexpected traffic update frequency {}", timeType);
            return;
        }
        // Vouchers are updated before local users. If resetVoucherTraffic throws, local users are not
        // updated.
        voucherService.resetVoucherTraffic(timeType, htso.getSite());
        localUserService.resetLocalUserTraffic(timeType, htso.getSite());
    }

}
