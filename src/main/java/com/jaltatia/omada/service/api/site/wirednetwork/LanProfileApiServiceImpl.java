/*
 * Handles requests about a site's LAN port profiles and lists which profiles each switch's ports
 * use. Create and update run validate, stamp the site and id, convert with convertToDO and pass
 * the result to the profile service, whose response is returned unchanged. Profile reads either
 * return every profile of the site unpaged or fetch one page from the profile repository, sorted
 * by name when the caller gives no sort; both convert rows with convertToVO. The switch query
 * pages switches through the device repository service and, for each switch, groups port names by
 * the name of their assigned profile.
 */
package com.jaltatia.omada.service.api.site.wirednetwork;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.ratelimit.LimitConverter;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.LanProfileApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.LanProfileVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.SwitchVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.manager.repository.device.OswRepoService;
import com.jaltatia.omada.service.site.wirednetwork.service.LanProfileService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Provides the implementation of {@link LanProfileApiService}.
 *
 */
@KeepClassNameAndSetter
public class LanProfileApiServiceImpl implements LanProfileApiService {

    /**
     * Records which rule rejected a profile for the first three validation rules; the rate-limit,
     * storm-control and loop checks return without logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(LanProfileApiServiceImpl.class);

    /**
     * Used directly for reads, both the site listing and paging, while writes go through
     * lanProfileService.
     */
    @Autowired
    private LanProfileRepository lanProfileRepository;

    /**
     * This field and the next are supplied through the setters at the end of the class rather than
     * by field injection.
     */
    private LanProfileService lanProfileService;

    private OswRepoService oswRepoService;

    /**
     * Any id in the body is cleared, so the service receives a profile without one; a validation
     * error returns before the request object is changed.
     */
    @Override
    public OperationResponse create(LanProfileVO lanProfileVO, String siteKey) {
        ErrorCode errorCode = validate(lanProfileVO);
        if (!ErrorCode.OK.equals(errorCode)) {
            return new OperationResponse(errorCode);
        }
        lanProfileVO.setSite(siteKey);
        lanProfileVO.setId(null);
        LanProfileDO lanProfileDO = convertToDO(lanProfileVO);
        return lanProfileService.createLanProfile(lanProfileDO);
    }

    @Override
    public OperationResponse queryPage(String siteKey, QueryDataVO queryDataVO) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // A request for page 0 with size 0 returns every profile of the site without paging or
        // sorting, so {currentPage: 0, currentPageSize: 0} goes to listBySite.
        if (queryDataVO.getCurrentPage() == 0 && queryDataVO.getCurrentPageSize() == 0) {
            return listBySite(siteKey);
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "lanProfile");
        // FYI: Default to sort by name
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        } else {
            // When the caller chose its own sort, "name" is still passed to addComplianceSort
            // alongside it.
            queryData.addComplianceSort("name");
        }
        // The grid carries the site filter into the repository query, which then replaces the grid
        // with its result.
        Grid<LanProfileDO> grid = new Grid<LanProfileDO>(queryData);
        grid.initSiteFilter(siteKey);
        grid = lanProfileRepository.getGrid(grid);
        GridVO<LanProfileVO> vo = buildProfileGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(),
                grid.getQueryData().getCurrentPageSize(), grid.getData());
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * The profile key from the path overwrites any id in the body, so the path chooses which
     * profile is updated.
     */
    @Override
    public OperationResponse update(LanProfileVO vo, String siteKey, String profileKey) {
        ErrorCode errorCode = validate(vo);
        if (!ErrorCode.OK.equals(errorCode)) {
            return new OperationResponse(errorCode);
        }
        vo.setSite(siteKey);
        vo.setId(profileKey);
        LanProfileDO lanProfileDO = convertToDO(vo);
        return lanProfileService.updateLanProfile(lanProfileDO);
    }

    /**
     * Delegates to the service directly, with no validation in this class.
     */
    @Override
    public OperationResponse deleteProfile(String siteKey, String id) {
        return lanProfileService.deleteLanProfile(siteKey, id);
    }

    /**
     * Unlike queryPage there is no unpaged shortcut: page 0 with size 0 is sent to the repository
     * like any other request.
     */
    @Override
    public OperationResponse querySwitches(String siteKey, QueryDataVO queryDataVO) {
        if(queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "switchSetting");
        Grid<SwitchDO> grid = oswRepoService.getSwitchGrid(queryData, siteKey);
        GridVO<SwitchVO> vo = buildSwitchGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(),
                grid.getQueryData().getCurrentPageSize(), grid.getData());
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Reached only through queryPage's unpaged case; rows keep the order the repository returns
     * them in, and a null row becomes a null element.
     */
    private OperationResponse listBySite(String siteKey) {
        List<LanProfileDO> profileDOList = lanProfileRepository.findBySite(siteKey);
        List<LanProfileVO> profileVOList = new ArrayList<LanProfileVO>();
        for (LanProfileDO profileDO : profileDOList) {
            profileVOList.add(convertToVO(profileDO));
        }
        Map<String, Object> jsonMap = new HashMap<String, Object>(2);
        jsonMap.put("data", profileVOList);
        return new OperationResponse(ErrorCode.OK, jsonMap);
    }

    /**
     * Storm control and bandwidth control are copied into new value objects only when they are
     * present on the stored profile; otherwise they stay null on the value object.
     */
    private LanProfileVO convertToVO(LanProfileDO profileDO) {
        if (profileDO == null) {
            return null;
        }
        LanProfileVO vo = new LanProfileVO();
        BeanUtils.copyProperties(profileDO, vo);
        if (profileDO.getStormCtrl() != null) {
            StormCtrlVO stormCtrlVO = new StormCtrlVO();
            BeanUtils.copyProperties(profileDO.getStormCtrl(), stormCtrlVO);
            vo.setStormCtrl(stormCtrlVO);
        }
        if (profileDO.getBandCtrl() != null) {
            BandCtrlVO bandCtrlVO = new BandCtrlVO();
            BeanUtils.copyProperties(profileDO.getBandCtrl(), bandCtrlVO);
            vo.setBandCtrl(bandCtrlVO);
        }
        return vo;
    }

    /**
     * For each switch, builds a map from profile name to the comma-joined names of its ports in
     * the order getOswPorts returns them. For example, ports 1 and 2 on "Default" and port 3 on
     * "Voice" give {Default: "1,2", Voice: "3"}.
     */
    private GridVO<SwitchVO> buildSwitchGrid(long totalRows, int currentPage, int pageSize, List<SwitchDO> data) {
        GridVO<SwitchVO> vo = new GridVO<SwitchVO>(totalRows, currentPage, pageSize);
        if (CollectionUtils.isEmpty(data)) {
            return vo;
        }
        List<SwitchVO> vos = new ArrayList<SwitchVO>();
        for (SwitchDO switchDO : data) {
            SwitchVO switchVO = new SwitchVO();
            switchVO.setName(switchDO.getName());
            switchVO.setMac(switchDO.getMac());
            Map<String, String> profiles = new HashMap<String, String>();
            // Each switch must have a port list, and each port must have a LAN profile, because
            // both are read without a null check.
            for (OswPortDO port : switchDO.getOswPorts()) {
                String profile = port.getLanProfile().getName();
                if (profiles.containsKey(profile)) {
                    String ports = profiles.get(profile);
                    profiles.put(profile, ports + "," + port.getName());
                } else {
                    profiles.put(profile, port.getName());
                }
            }
            // If all ports just be assigned with one lan profile, set 'All ports' as the value
            if (profiles.size() == 1) {
                // Replacing the value of an existing key does not change the map's structure, so
                // the keySet loop runs safely; {Default: "1,2,3"} becomes {Default: "All ports"},
                // while a switch with no ports keeps an empty map.
                for(String profile : profiles.keySet()) {
                    profiles.put(profile, "All ports");
                }
            }
            switchVO.setProfiles(profiles);
            vos.add(switchVO);
        }
        vo.setData(vos);
        return vo;
    }


    /**
     * Converts every row with convertToVO and adds no extra flags; a null or empty page returns
     * the counters with no data.
     */
    private GridVO<LanProfileVO> buildProfileGrid(long totalRows, int currentPage, int pageSize, List<LanProfileDO> data) {
        GridVO<LanProfileVO> vo = new GridVO<LanProfileVO>(totalRows, currentPage, pageSize);
        if (CollectionUtils.isEmpty(data)) {
            return vo;
        }
        List<LanProfileVO> vos = new ArrayList<LanProfileVO>();
        for (LanProfileDO profile : data) {
            vos.add(convertToVO(profile));
        }
        vo.setData(vos);
        return vo;
    }

    /**
     * Applies its rules in order and returns the error of the first one that fails. The native
     * network may not appear in the tagged or untagged list, the tagged and untagged lists must
     * not overlap, and a voice network must be tagged. Control type 1 needs ingress or egress
     * enabled, type 2 needs at least one storm kind, and loopback detection and spanning tree may
     * not both be on.
     */
    private ErrorCode validate(LanProfileVO vo) {
        List<String> tags = vo.getTagNetworkIds();
        List<String> untag = vo.getUntagNetworkIds();
        String nativeNetwork = vo.getNativeNetworkId();
        String voiceNetwork = vo.getVoiceNetworkId();
        // A null list never matches; for example, native "A" with tags ["A"] gives
        // INVALID_NATIVE_NETWORK, while native "A" with both lists null passes.
        if (nativeNetwork != null && (tags != null && tags.contains(nativeNetwork) || (untag != null && untag.contains(nativeNetwork)))) {
            logger.warn("Native Network can not be included in Tagged Networks or Untagged Networks.");
            return ErrorCode.INVALID_NATIVE_NETWORK;
        }
        //Collections.disjoint(List, List): true if the 2 specified collections have no elements in common
        if(tags != null && untag != null && !Collections.disjoint(tags, untag)) {
            logger.warn("Untagged Network can not be included in Tagged Networks.");
            return ErrorCode.INVALID_TAG_OR_UNTAG_NETWORK;
        }
        // A voice network with no tagged list fails, so voice "V" with tags null gives
        // INVALID_VOICE_NETWORK; a null voice network passes.
        if (voiceNetwork != null && (tags == null || !tags.contains(voiceNetwork))) {
            logger.warn("Voice Network must be included in Tagged Networks.");
            return ErrorCode.INVALID_VOICE_NETWORK;
        }
        // bandWidthCtrlType must not be null because it is dereferenced here; any value other than
        // 1 or 2 skips both control checks, and the chosen control object and its flags must be
        // present.
        if (vo.getBandWidthCtrlType().equals(1)) {
            if (!vo.getBandCtrl().getEgressEnable()
                    && !vo.getBandCtrl().getIngressEnable()) {
                return ErrorCode.INVALID_RATE_LIMIT;
            }
        } else if (vo.getBandWidthCtrlType().equals(2)) {
            if (!vo.getStormCtrl().getBroadcastEnable() && !vo.getStormCtrl().getMulticastEnable()
                    && !vo.getStormCtrl().getUnknownUnicastEnable()) {
                return ErrorCode.INVALID_STORM_CTRL;
            }
        }
        // Null flags count as off, so a profile is rejected here only when both flags are
        // explicitly TRUE.
        if (Boolean.TRUE.equals(vo.getLoopbackDetectEnable()) && Boolean.TRUE.equals(vo.getSpanningTreeEnable())){
            return ErrorCode.INVALID_REQUEST_PARAMS;
        }
        return ErrorCode.OK;
    }

    /**
     * Only the control that matches the type is converted through LimitConverter: type 1 sets
     * bandCtrl, type 2 sets stormCtrl, and any other type sets neither.
     */
    private LanProfileDO convertToDO(LanProfileVO vo) {
        if(vo == null) {
            return null;
        }
        LanProfileDO po = new LanProfileDO();
        BeanUtils.copyProperties(vo, po);
        if(1 == vo.getBandWidthCtrlType().intValue()) {
            po.setBandCtrl(LimitConverter.toBandCtrlDO(vo.getBandCtrl()));
        } else if(2 == vo.getBandWidthCtrlType().intValue()) {
            po.setStormCtrl(LimitConverter.toStormCtrlDO(vo.getStormCtrl()));
        }
        return po;
    }

    /**
     * Sets the lanProfileService to the specified value.
     *
     * @param lanProfileService the lanProfileService to set
     */
    public void setLanProfileService(LanProfileService lanProfileService) {
        this.lanProfileService = lanProfileService;
    }

    /**
     * Sets the oswRepoService to the specified value.
     *
     * @param oswRepoService the oswRepoService to set
     */
    public void setOswRepoService(OswRepoService oswRepoService) {
        this.oswRepoService = oswRepoService;
    }
}
