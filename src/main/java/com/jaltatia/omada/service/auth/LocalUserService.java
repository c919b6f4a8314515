package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.service.vo.portal.LocalUserReqVO;

public interface LocalUserService extends BasePortalService<LocalUserReqVO> {

    /**
     * Here the int is the traffic limit frequency; the site comes second, as a String.
     */
    void resetLocalUserTraffic(int limitFrequency, String site);

    void addLocalUserTraffic(String userName, String site, Long traffic);

    void applyRateLimit(RateLimitPO event);

    void removeLocalUser(String site, String portalId);
}
