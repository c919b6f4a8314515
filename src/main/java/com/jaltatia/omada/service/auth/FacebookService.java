package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.FacebookConfigVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.service.vo.portal.FacebookAuthReqVO;

import java.util.List;

public interface FacebookService extends BasePortalService<FacebookAuthReqVO> {

    /**
     * Both calls take the Facebook settings request and run under the lock of the given site.
     */
    OperationResponse registerFacebookGateway(FacebookConfigVO req, String site);

    OperationResponse updateFacebookPage(FacebookConfigVO req, String siteName);

    void expireFacebookAuthRecords();

    List<String> getFacebookDomains();
}
