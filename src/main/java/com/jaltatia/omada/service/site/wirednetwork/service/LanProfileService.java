/*
 * Declares the LAN profile operations for a site. Profiles are created, updated and deleted by
 * site and id, and each call returns an OperationResponse. It also supplies default band-width and
 * storm-control settings.
 */
package com.jaltatia.omada.service.site.wirednetwork.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;

public interface LanProfileService {


    OperationResponse createLanProfile(LanProfileDO lanProfileRequest);

    OperationResponse updateLanProfile(LanProfileDO lanProfileRequest);

    OperationResponse deleteLanProfile(String site, String id);

    BandCtrlDO createDefaultBandCtrl();

    StormCtrlDO createDefaultStormCtrl();

}
