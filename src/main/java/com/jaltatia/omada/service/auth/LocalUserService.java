package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.service.vo.portal.LocalUserReqVO;

public interface LocalUserService extends BasePortalService<LocalUserReqVO> {

    /**
     * Here the int is the traffic limit frequency; the site comes second, as a String.
     */
    void updateLocalUser(int limitFrequency, String site);

    void addLocalUser(String userName, String site, Long traffic);

    void applyRateLimit(RateLimitPO event);

    void removeLocalUser(String site, String portalId);
}
