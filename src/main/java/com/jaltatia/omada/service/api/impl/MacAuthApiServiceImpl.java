/*
 * Reads and updates a site's MAC authentication setting, translating between the stored MacAuthDO
 * and the MacAuthVO used by the API. Reads look up the setting in MacAuthRepository under the key
 * "macAuth". Each stored SSID id is then expanded into an id-and-name pair through SsidRepository.
 * Updates check their input, reduce the VO's SSID entries to bare ids and hand the resulting DO to
 * MacAuthService. The repositories are field-injected, while MacAuthService must be supplied
 * through its setter before updateMacAuth is called.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.MacAuthApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.MacAuthVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SsidSimpleVO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.service.site.authentication.service.MacAuthService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class MacAuthApiServiceImpl implements MacAuthApiService {
    @Autowired
    private MacAuthRepository macAuthRepository;
    @Autowired
    private SsidRepository ssidRepository;

    private MacAuthService macAuthService;

    @Override
    public OperationResponse getMacAuth(String siteId) {
        // A site with no stored setting yields OK with a null body, because convertToVO returns
        // null for a null DO.
        MacAuthDO macAuth = macAuthRepository.findByKeyAndSite("macAuth", siteId);
        return new OperationResponse(ErrorCode.OK, convertToVO(macAuth));
    }

    @Override
    public OperationResponse updateMacAuth(String site, MacAuthVO macAuthVO) {
        // Only an empty site or a null body is rejected here; everything else in the VO goes
        // unchecked and on to MacAuthService.
        if (StringUtil.isEmpty(site) || macAuthVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        return macAuthService.updateMacAuth(site, convertToDO(macAuthVO));
    }

    private MacAuthVO convertToVO(MacAuthDO macAuthDO) {
        if (macAuthDO == null) {
            return null;
        }
        // convert
        MacAuthVO macAuthVO = new MacAuthVO();
        // Same-named properties are copied first, and the SSID list is then replaced, because the
        // DO stores id strings while the VO carries SsidSimpleVO objects.
        BeanUtils.copyProperties(macAuthDO, macAuthVO);
        List<SsidSimpleVO> ssidList = new ArrayList<>(7);
        // A null SSID list in the DO becomes an empty list in the VO, not null.
        if (null != macAuthDO.getSsids()) {
            for (String ssid : macAuthDO.getSsids()) {
                SsidSimpleVO ssidSimpleVO = new SsidSimpleVO();
                SsidDO ssidDO = ssidRepository.findById(ssid).orElse(null);
                ssidSimpleVO.setSsidId(ssid);
                // An id with no matching SSID record is still returned, with only its id set and
                // no name.
                if (ssidDO != null) {
                    ssidSimpleVO.setSsidName(ssidDO.getName());
                }
                ssidList.add(ssidSimpleVO);
            }
        }
        macAuthVO.setSsids(ssidList);
        return macAuthVO;
    }

    private MacAuthDO convertToDO(MacAuthVO macAuthVO) {
        if (macAuthVO == null) {
            return null;
        }
        // convert
        MacAuthDO macAuthDO = new MacAuthDO();
        // When disabled, only enable=false is stored and all other fields, SSIDs included, keep
        // the new DO's defaults. When enabled, all same-named fields are copied and each SSID
        // entry is reduced to its id, so any names sent by the client are dropped.
        if (macAuthVO.getEnable()) {
            BeanUtils.copyProperties(macAuthVO, macAuthDO);
            List<String> ssidList = new ArrayList<>(7);
            for (SsidSimpleVO ssidSimpleVO : macAuthVO.getSsids()) {
                ssidList.add(ssidSimpleVO.getSsidId());
            }
            macAuthDO.setSsids(ssidList);
        } else {
            macAuthDO.setEnable(false);
        }
        return macAuthDO;
    }

    /**
     * Sole way MacAuthService is set; updateMacAuth delegates to it.
     */
    public void setMacAuthService(MacAuthService macAuthService) {
        this.macAuthService = macAuthService;
    }
}
