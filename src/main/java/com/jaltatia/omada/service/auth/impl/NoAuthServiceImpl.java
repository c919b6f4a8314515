/*
 * Grants portal access without credentials, optionally allowing each client only one such login
 * per calendar day in the site's time zone. When the daily limit is on, the site's zone gives
 * today's bounds, and any earlier no-auth record for the same client MAC, site and portal starting
 * inside them refuses the login. Otherwise the session runs from now for the portal's auth
 * timeout.
 */
package com.jaltatia.omada.service.auth.impl;

import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.NoAuthSettingPO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.service.auth.NoAuthService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.vo.portal.NoAuthReqVO;

import java.util.Calendar;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;

public class NoAuthServiceImpl extends BasePortalServiceAdaptor<NoAuthReqVO> implements NoAuthService {

    @Autowired
    private AuthRecordRepository authRecordRepository;

    /**
     * Takes the current instant in tz and zeroes hour, minute, second and millisecond, giving
     * epoch millis for local midnight at the start of today.
     */
    private static long startOfDay(TimeZone tz) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Same as startOfDay but set to 23:59:59.999 local time, the last millisecond of today in tz.
     */
    private static Long endOfDay(TimeZone tz) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    @Override
    public AuthResultBO authenticate(String siteId, PortalSettingPO settingPO, NoAuthReqVO reqVO) {

        String clientMac = reqVO.getClientMac();
        String portalId = settingPO.getId();

        NoAuthSettingPO noAuthSettingPO = settingPO.getNoAuth();
        // A null or false flag skips the daily check entirely.
        if (Boolean.TRUE.equals(noAuthSettingPO.getDailyLimitEnable())) {
            String timeZone = siteRepository.findByKey(siteId).getTimeZone();
            TimeZone tz = TimeZone
                    .getTimeZone(TimeZoneConverter.toZoneId(timeZone));
            long startOfDay = startOfDay(tz);
            long endOfDay = endOfDay(tz);

            // Matches on client MAC, site, portal and NO_AUTH type, so logins through another
            // portal or auth type do not count toward the daily limit.
            boolean exist = authRecordRepository
                    .existsByClientMacAndSiteAndPortalIdAndAuthTypeAndStartBetween(clientMac, siteId,
                            portalId, PortalAuthType.NO_AUTH.code, startOfDay, endOfDay);
            if (exist) {
                return AuthResultBO.build(ErrorCode.DAILY_LIMIT, reqVO);
            }
        }

        AuthResultBO bo = AuthResultBO.build(ErrorCode.OK, reqVO);
        bo.setStart(System.currentTimeMillis());
        // The end is start plus the portal's auth timeout converted to milliseconds by
        // AuthTimeoutUtil.
        bo.setEnd(bo.getStart() + AuthTimeoutUtil.toMillis(settingPO.getAuthTimeout()));
        return bo;
    }
}
