package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.RadiusProfileApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RadiusProfileVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.service.site.authentication.service.RadiusProfileService;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class RadiusProfileApiServiceImpl implements RadiusProfileApiService {

    /**
     * Used only by the list call; writes go through radiusProfileService.
     */
    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    /**
     * Set through setRadiusProfileService, not autowired; it must be set before any add, update or
     * delete call.
     */
    private RadiusProfileService radiusProfileService;

    @Override
    public OperationResponse listRadiusProfiles(String siteKey) {
        if(StringUtil.isEmpty(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }

        // Results keep the order the repository returns; a null or empty result gives an OK
        // response with an empty list.
        List<RadiusProfileDO> radiusProfileDOList= radiusProfileRepository.findBySiteOrderByNameAsc(siteKey);
        List<RadiusProfileVO> radiusProfileVOS=new ArrayList<>(7);
        if(!CollectionUtils.isEmpty(radiusProfileDOList)) {
            for(RadiusProfileDO radiusProfileDO: radiusProfileDOList){
                radiusProfileVOS.add(RadiusProfileVO.fromDO(radiusProfileDO));
            }
        }
        // The list itself is the response data, with no "data" wrapper map.
        return new OperationResponse(ErrorCode.OK, radiusProfileVOS);
    }

    @Override
    public OperationResponse addRadiusProfile(String siteKey, RadiusProfileVO radiusProfileVO) {
        if(StringUtil.isEmpty(siteKey) || radiusProfileVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        RadiusProfileDO radiusProfileDO=RadiusProfileVO.toDO(radiusProfileVO);
        // The site comes from the siteKey argument, replacing any site in the request body.
        radiusProfileDO.setSite(siteKey);

        return radiusProfileService.addRadiusProfile(siteKey, radiusProfileDO);
    }

    @Override
    public OperationResponse updateRadiusProfile(String siteKey, String radiusProfileId, RadiusProfileVO radiusProfileVO) {
        if(StringUtil.isEmpty(siteKey) || radiusProfileVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // radiusProfileId is not checked for emptiness here and replaces any id in the body; the
        // site is passed only as an argument, not set on the DO.
        RadiusProfileDO radiusProfileDO= RadiusProfileVO.toDO(radiusProfileVO);
        radiusProfileDO.setId(radiusProfileId);

        return radiusProfileService.updateRadiusProfile(siteKey, radiusProfileDO);
    }

    @Override
    public OperationResponse deleteRadiusProfile(String site, String radiusProfileId) {
        if(StringUtil.isEmpty(site) || StringUtil.isEmpty(radiusProfileId)) {
            return OperationResponse.PARAM_ERROR;
        }

        return radiusProfileService.deleteRadiusProfile(site, radiusProfileId);
    }

    public void setRadiusProfileService(RadiusProfileService radiusProfileService) {
        this.radiusProfileService = radiusProfileService;
    }

}
