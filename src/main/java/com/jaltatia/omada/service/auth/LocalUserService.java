package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.service.vo.portal.LocalUserReqVO;

public interface LocalUserService extends BasePortalService<LocalUserReqVO> {

    /**
     * Here the site is an int, while addLocalUser and removeLocalUser take it as a String.
     */
    void updateLocalUser(int site, String usersContent);

    void addLocalUser(String site, String password, Long expiredTimestamp);

    void applyRateLimit(RateLimitPO rateLimit);

    void removeLocalUser(String site, String portalId);
}
