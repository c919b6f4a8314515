/*
 * Declares site-scoped add, update and delete operations on RADIUS profiles, each returning an
 * OperationResponse with success or the failure reason.
 */
package com.jaltatia.omada.service.site.authentication.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;

public interface RadiusProfileService {

    OperationResponse addRadiusProfile(String siteId, RadiusProfileDO profile);

    OperationResponse updateRadiusProfile(String siteId, RadiusProfileDO profile);

    OperationResponse deleteRadiusProfile(String siteId, String profileId);
}
