package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.FacebookConfigVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.service.vo.portal.FacebookAuthReqVO;

import java.util.List;

public interface FacebookService extends BasePortalService<FacebookAuthReqVO> {

    /**
     * Verification takes a site id used only for the check, while saving is scoped by tenant id
     * instead.
     */
    OperationResponse verifyFacebookConfig(FacebookConfigVO config, String siteIdForVerify);

    OperationResponse saveFacebookConfig(FacebookConfigVO config, String tenantId);

    void clearFacebookCache();

    List<String> getFacebookPages();
}
