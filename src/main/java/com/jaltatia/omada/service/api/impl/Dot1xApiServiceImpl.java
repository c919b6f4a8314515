/*
 * Serves a site's 802.1X settings to the API layer. Reads and writes of the setting run inside the
 * per-site read or write lock helpers inherited from LockWrapperService, while the switch listing
 * calls the repository without them. An update converts the incoming view object to a domain
 * object and builds a per-switch port map keyed by MAC, then hands both to the setting service and
 * returns its response. Both collaborators arrive through setters and must be set before the
 * methods that use them are called.
 */
package com.jaltatia.omada.service.api.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.service.configure.site.Dot1xApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.Dot1xSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.Dot1xSwitchInfoVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.Dot1xSwitchSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.manager.repository.device.OswRepoService;
import com.jaltatia.omada.service.dto.Dot1xSwitchSettingDTO;
import com.jaltatia.omada.service.site.Dot1xSettingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class Dot1xApiServiceImpl extends LockWrapperService implements Dot1xApiService {

    private OswRepoService oswRepoService;

    private Dot1xSettingService dot1xSettingService;

    @Override
    public OperationResponse getDot1xSetting(String siteId) {
        // Runs inside the site read lock, the counterpart of the write lock taken by
        // updateDot1xSetting; the block's result is unwrapped with get().
        return siteReadLocked(siteId, ()->{
            Dot1xSettingVO dot1xSettingVO = Dot1xSettingVO.fromDO(dot1xSettingService.getSetting(siteId));
            return new OperationResponse(ErrorCode.OK, dot1xSettingVO);
        }).get();
    }

    @Override
    public OperationResponse updateDot1xSetting(String siteId, Dot1xSettingVO dot1xSettingVO) {
        return siteWriteLocked(siteId, ()->{
            Dot1xSettingDO dot1xSetting = convertToDO(dot1xSettingVO);
            List<Dot1xSwitchSettingVO> switches = dot1xSettingVO.getSwitches();
            // Keyed by switch MAC, so if two entries share a MAC the later one replaces the
            // earlier.
            Map<String, Dot1xSwitchSettingDTO> switchSettings = new HashMap<>(32);

            if(!CollectionUtils.isEmpty(switches)){
                for(Dot1xSwitchSettingVO switchSetting : switches){
                    Dot1xSwitchSettingDTO settingDTO = new Dot1xSwitchSettingDTO();
                    settingDTO.setMac(switchSetting.getMac());
                    if(dot1xSettingVO.getEnable()){
                        // A set merges the two lists and drops duplicates, so MAB ports are also
                        // put in 802.1X mode: with 802.1X ports [1,2] and MAB ports [2,5], the
                        // 802.1X list holds 1, 2 and 5 in no fixed order, and the MAB list is
                        // [2,5] only when MAB is on, otherwise empty.
                        Set<Integer> dot1xPorts = new HashSet<>(switchSetting.getDot1xPorts());
                        dot1xPorts.addAll(switchSetting.getMabPorts());  //将MAB认证端口一并设置成dot1x模式
                        settingDTO.setDot1xPorts(Lists.newArrayList(dot1xPorts));
                        settingDTO.setMabPorts(dot1xSettingVO.getMab() ? switchSetting.getMabPorts() : Collections.emptyList());
                    }else{
                        // When 802.1X is disabled, each listed switch still gets an entry, with
                        // both port lists empty.
                        settingDTO.setDot1xPorts(Collections.emptyList());
                        settingDTO.setMabPorts(Collections.emptyList());
                    }

                    switchSettings.put(switchSetting.getMac(), settingDTO);
                }
            }

            // The setting service's response is returned unchanged.
            return dot1xSettingService.setDot1xSetting(siteId, dot1xSetting, switchSettings);
        }).get();
    }

    @Override
    public OperationResponse getSwitchInfos(String siteId) {
        // Runs outside the site lock helpers used by the two setting methods.
        List<SwitchDO> switchDOList = oswRepoService.getSwitchesBySite(siteId);

        List<Dot1xSwitchInfoVO> switchInfoVOList = new ArrayList<>();
        // A null or empty switch list still yields an OK response carrying an empty list.
        if(!CollectionUtils.isEmpty(switchDOList)){
            for(SwitchDO switchDO : switchDOList){
                Dot1xSwitchInfoVO switchInfoVO = Dot1xSwitchInfoVO.fromDO(switchDO);
                switchInfoVOList.add(switchInfoVO);
            }
        }

        return new OperationResponse(ErrorCode.OK, switchInfoVOList);
    }

    /**
     * Returns null for null input. The RADIUS profile is built with only its ID set, and the
     * switch list is not copied here because updateDot1xSetting builds the port map separately.
     */
    private Dot1xSettingDO convertToDO(Dot1xSettingVO dot1xSettingVO){
        if(dot1xSettingVO == null){
            return null;
        }

        Dot1xSettingDO dot1xSettingDO = new Dot1xSettingDO();

        RadiusProfileDO radiusProfileDO = new RadiusProfileDO();
        radiusProfileDO.setId(dot1xSettingVO.getRadiusProfileId());

        dot1xSettingDO.setRadiusProfile(radiusProfileDO);
        dot1xSettingDO.setEnable(dot1xSettingVO.getEnable());
        dot1xSettingDO.setVlanAssign(dot1xSettingVO.getVlanAssign());
        dot1xSettingDO.setMab(dot1xSettingVO.getMab());
        dot1xSettingDO.setAuthType(dot1xSettingVO.getAuthType());
        dot1xSettingDO.setAuthMode(dot1xSettingVO.getAuthMode());

        return dot1xSettingDO;
    }

    /**
     * Setter injection, since the field has no other assignment in this class.
     */
    public void setDot1xSettingService(Dot1xSettingService dot1xSettingService) {
        this.dot1xSettingService = dot1xSettingService;
    }

    public void setOswRepoService(OswRepoService oswRepoService) {
        this.oswRepoService = oswRepoService;
    }
}
