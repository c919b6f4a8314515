/*
 * Connects the site VPN API to the domain layer. Most public methods reject missing arguments with
 * PARAM_ERROR, then read repositories, device caches or service beans, and wrap the result in an
 * OperationResponse with ErrorCode.OK. VPN and VPN-user records move between API VOs and stored
 * DOs or POs through the private to* converters. These copy flat properties with Spring BeanUtils
 * and rebuild nested subnets, advanced settings, users and certificate references by hand. Live
 * tunnel lists come from the OSG IPSec and tunnel caches, gain VPN names or WAN port names, are
 * sorted and are cut to one page in memory, while VPN users are paged by the repository through a
 * Grid query. Writes, deletes, tunnel termination and certificate storage go to the service beans
 * set through the setters.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.VpnApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.IPSubnetsVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.VpnCertificateVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.VpnVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.VPNUserVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.VpnAdvancedSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.InternetVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanPortSettingVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.ParamDecoder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnIpSecDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnTunnelDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnTunnelCacheManager;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnIpSecCacheManager;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VPNUserDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VpnAdvancedSettingDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.manager.support.DstUtils;
import com.jaltatia.omada.service.bo.VpnBO;
import com.jaltatia.omada.service.bo.VpnFiltersBO;
import com.jaltatia.omada.service.device.osg.GatewayCommonService;
import com.jaltatia.omada.service.device.osg.OsgService;
import com.jaltatia.omada.service.site.download.FileDownloader;
import com.jaltatia.omada.service.site.vpn.service.VpnCertificateService;
import com.jaltatia.omada.service.site.vpn.service.VpnService;
import com.jaltatia.omada.service.site.vpn.service.VpnUserService;
import com.jaltatia.omada.service.site.wirednetwork.service.WanSettingService;
import com.jaltatia.omada.service.vo.VpnGridVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

public class VpnApiServiceImpl implements VpnApiService {
    private static final Logger logger = LoggerFactory.getLogger(com.jaltatia.omada.apigateway.api.service.configure.site.VpnApiService.class);

    @Autowired
    private VpnRepository vpnRepository;

    @Autowired
    private VpnCertificateRepository vpnCertificateRepository;

    @Autowired
    private SiteRepository siteRepository;

    @Autowired
    private VpnUserRepository vpnUserRepository;

    private VpnService vpnService;

    private VpnCertificateService vpnCertificateService;

    private OsgService osgService;

    private VpnUserService vpnUserService;

    private GatewayCommonService gatewayCommonService;

    private WanSettingService wanSettingService;

    @Override
    public OperationResponse listVpns(String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }

        List<VpnVO> vpnVOList = new ArrayList<>(16);
        List<VpnDO> vpnDOList = vpnRepository.findBySite(siteKey);
        if (!CollectionUtils.isEmpty(vpnDOList)) {
            for(VpnDO vpnDO : vpnDOList) {
                vpnVOList.add(toVpnVO(vpnDO));
            }
        }
        VpnGridVO<VpnVO> vpnGridVO = new VpnGridVO<>();
        vpnGridVO.setData(vpnVOList);
        vpnGridVO.setSupportVpnUserTab(vpnUserService.isVpnUserSupported(siteKey));
        return new OperationResponse(ErrorCode.OK, vpnGridVO);
    }

    @Override
    public OperationResponse listPeerSites(String siteKey) {
        // siteKey is not validated here; it only excludes the caller's own site. Every other site
        // is kept only while osgService reports its gateway online, so the result follows device
        // state. Example: sites A, B and C, siteKey A, only C online gives {data: [C]} with key
        // and name only.
        List<SiteDO> siteDOs = siteRepository.findAll().stream().filter(
            siteDO -> !Objects.equals(siteDO.getKey(), siteKey)).collect(Collectors.toList());
        List<SiteVO> siteVOList = new ArrayList<>(16);
        if (!CollectionUtils.isEmpty(siteDOs)) {
            for (SiteDO siteDO : siteDOs) {
                if (osgService.isGatewayOnline(siteDO.getKey())) {
                    SiteVO siteVO = new SiteVO();
                    siteVO.setKey(siteDO.getKey());
                    siteVO.setName(siteDO.getName());
                    siteVOList.add(siteVO);
                }
            }
        }

        Map<String, List<SiteVO>> map = new HashMap<>(2);
        map.put("data", siteVOList);
        return new OperationResponse(ErrorCode.OK, map);
    }

    @Override
    public OperationResponse addVpn(VpnVO vpnVO, String key) {
        if (vpnVO == null || StringUtil.isEmpty(key)) {
            return OperationResponse.PARAM_ERROR;
        }
        // Clears any id sent in the body, so the record passed to vpnService.addVpn carries none;
        // the site always comes from the key argument, not from the body.
        vpnVO.setId(null);
        VpnDO vpnDO = this.toVpnDO(vpnVO);
        vpnDO.setSite(key);
        return vpnService.addVpn(vpnDO);
    }

    @Override
    public OperationResponse updateVpn(VpnVO vpnVO, String key, String vpnId) {
        if (vpnVO == null || StringUtil.isEmpty(key) || StringUtil.isEmpty(vpnId)) {
            return OperationResponse.PARAM_ERROR;
        }
        VpnDO vpnDO = this.toVpnDO(vpnVO);
        // The arguments take priority: the id and site that toVpnDO copied from the body are
        // overwritten with vpnId and key before the update is delegated.
        vpnDO.setId(vpnId);
        vpnDO.setSite(key);
        return vpnService.updateVpn(vpnDO);
    }

    @Override
    public OperationResponse deleteVpn(String site, String vpnId) {
        if (StringUtil.isEmpty(site) || StringUtil.isEmpty(vpnId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return vpnService.deleteVpn(site, vpnId);
    }

    @Override
    public OperationResponse uploadVpnCertificate(String key, MultipartFile file) {
        // Size is checked first, in bytes against VPN_CERTIFICATE_MAX_SIZE, and then the name must
        // end with the exact lower-case suffix .ovpn, so a name like client.OVPN gets
        // VPN_CONFIG_FILE_TYPE.
        if (file.getSize() > CommonConstants.VPN_CERTIFICATE_MAX_SIZE.intValue()) {
            return new OperationResponse(ErrorCode.VPN_FILE_SIZE_EXCEEDED);
        }
        if (!file.getOriginalFilename().endsWith(".ovpn")) {
            return new OperationResponse(ErrorCode.VPN_CONFIG_FILE_TYPE);
        }
        VpnCertificateDO vpnCertificateDO = vpnCertificateService.saveCertificate(file);
        // A null from saveCertificate is reported as a parse failure; on success only the VO built
        // from the stored record is returned.
        if (vpnCertificateDO == null) {
            return new OperationResponse(ErrorCode.VPN_FILE_PARSE_FAILED);
        }
        return new OperationResponse(ErrorCode.OK, VpnCertificateVO.fromDO(vpnCertificateDO));
    }

    @Override
    public OperationResponse downloadVpnConfig(String siteKey, String vpnId, ResponseAdapter request) {
        if (StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(vpnId)) {
            return OperationResponse.PARAM_ERROR;
        }
        VpnDO vpnDO = this.vpnRepository.findById(vpnId).orElse(null);
        // The VPN must exist, have an entry id and belong to siteKey; a VPN id from another site
        // is answered with PARAM_ERROR exactly like a missing one.
        if (vpnDO == null || vpnDO.getEntryId() == null || !StringUtil.equals(siteKey, vpnDO.getSite())) {
            return OperationResponse.PARAM_ERROR;
        }

        OperationResponse operationResponse = vpnCertificateService.fetchCertificate(siteKey, vpnDO.getEntryId());
        // The certificate is fetched by site and entry id; a failed service response is returned
        // unchanged and nothing is written to the download response.
        if (!operationResponse.success()) {
            return operationResponse;
        }

        // The file name is VPN_<siteKey>_<time>.ovpn, with the current time formatted in the
        // site's own time zone using the yyyy-MM-dd-HH-mm pattern. The site record is dereferenced
        // directly, so the site must exist.
        String timeZone = siteRepository.findByKey(siteKey).getTimeZone();
        StringBuilder stringBuilder = new StringBuilder();
        String fileName = stringBuilder.append("VPN_")
                .append(siteKey).append("_")
                .append(DstUtils.formatCurrentTime(siteKey, timeZone, "yyyy-MM-dd-HH-mm")).append(".ovpn").toString();

        // The certificate result is turned into text with String.valueOf and encoded with the
        // platform default charset before it is streamed as the file body.
        byte[] certificateByte = String.valueOf(operationResponse.getResult()).getBytes();
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(certificateByte);
        // A failed write is only logged; the method returns OK either way.
        try {
            FileDownloader.download(byteInputStream, fileName, request);
        } catch (IOException e) {
            logger.warn("fail to download file, fileName: {}", fileName, e);
        }

        return new OperationResponse(ErrorCode.OK);
    }

    @Override
    public OperationResponse listVpnUsers(String siteKey, QueryDataVO queryDataVO) {
        // When the site does not support VPN users, listing is refused with PARAM_ERROR rather
        // than an empty grid; this is the same check that sets supportVpnUserTab in listVpns.
        if (queryDataVO == null || StringUtil.isBlank(siteKey) ||
                !vpnUserService.isVpnUserSupported(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryDataVO, "vpnUser", "vpnUser");

        // Without a client-supplied sort, users come back by username ascending.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("username", SortDirection.ASC);
        }
        Grid<VpnUserPO> vpnUserGrid = new Grid<>(queryData);
        // The search key matches either username or serverNames, and the site filter limits rows
        // to this site.
        vpnUserGrid.initSearch(queryData.getSearchKey(), new String[]{"username", "serverNames"});
        vpnUserGrid.initSiteFilter(siteKey);
        // The servers filter arrives as one comma-separated string and becomes an in-filter.
        // Example: "s1,s2" filters on the values s1 and s2.
        if (!CollectionUtils.isEmpty(queryData.getFilters()) && queryData.getFilters().containsKey("servers")) {
            vpnUserGrid.addFilter("servers", Arrays.asList(StringUtil.split(queryData.getFilters().get("servers").toString(), ',')), QueryFilter.FilterType.in);
        }

        // Counting, sorting and paging run in the repository; toGridVO only converts the page it
        // returns.
        GridVO<VPNUserVO> vpnUserVOGridVO = this.toGridVO(vpnUserRepository.getGrid(vpnUserGrid));
        return new OperationResponse(ErrorCode.OK, vpnUserVOGridVO);
    }

    @Override
    public OperationResponse addVpnUser(VPNUserVO vpnUserVO, String siteKey) {
        // Applies the same support check as listing, then clears the id and takes the site from
        // the argument before delegating, as addVpn does.
        if (vpnUserVO == null || StringUtil.isEmpty(siteKey) ||
                !vpnUserService.isVpnUserSupported(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }
        VpnUserPO vpnUserPO = this.toVpnUserPO(vpnUserVO);
        vpnUserPO.setId(null);
        vpnUserPO.setSite(siteKey);
        return vpnUserService.addVpnUser(vpnUserPO);
    }

    @Override
    public OperationResponse updateVpnUser(VPNUserVO vpnUserVO, String siteKey, String id) {
        // Also requires VPN-user support; the id and site arguments overwrite whatever the body
        // carried.
        if (vpnUserVO == null || StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(id) ||
                !vpnUserService.isVpnUserSupported(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }
        VpnUserPO vpnUserPO = this.toVpnUserPO(vpnUserVO);
        vpnUserPO.setId(id);
        vpnUserPO.setSite(siteKey);
        return vpnUserService.updateVpnUser(vpnUserPO);
    }

    @Override
    public OperationResponse deleteVpnUser(String siteKey, String id) {
        // Unlike add and update, delete does not check whether the site supports VPN users.
        if (StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(id)) {
            return OperationResponse.PARAM_ERROR;
        }

        return vpnUserService.deleteVpnUser(siteKey, id);
    }

    @Override
    public OperationResponse listClientVpns(String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }

        // Client VPNs are those whose first client type is CLIENT_VPN and whose second type is one
        // of the two client type constants.
        List<Integer> VPN_CLIENT_TYPES = Arrays.asList(CommonConstants.VPN_CLIENT_TYPE_0, CommonConstants.VPN_CLIENT_TYPE_1);

        List<VpnDO> vpns = vpnRepository.findBySiteAndClientVpnType1AndClientVpnType2In(siteKey, CommonConstants.CLIENT_VPN, VPN_CLIENT_TYPES);
        // An empty result returns a plain empty list, not a grid.
        if (CollectionUtils.isEmpty(vpns)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<VpnVO> vpnVOList = new ArrayList<>(vpns.size());
        if (!CollectionUtils.isEmpty(vpns)) {
            for(VpnDO vpnDO : vpns) {
                vpnVOList.add(this.toVpnVO(vpnDO));
            }
        }

        return new OperationResponse(ErrorCode.OK, vpnVOList);
    }

    @Override
    public OperationResponse listIpSecTunnels(String siteKey, QueryDataVO queryDataVO) {
        if (StringUtil.isBlank(siteKey) || queryDataVO == null) {
            logger.warn("invalid param, siteKey :{}, queryDataVO :{}", siteKey, queryDataVO);
            return OperationResponse.PARAM_ERROR;
        }

        // Rows come from the in-memory IPSec cache for the site, not from the database. The grid
        // starts with zero rows and the requested page and size, and it is returned as is when the
        // cache holds nothing.
        List<OsgVpnIpSecDTO> tunnels = OsgVpnIpSecCacheManager.get(siteKey);
        GridVO<OsgVpnIpSecVO> gridVO = new GridVO<>(0L, queryDataVO.getCurrentPage(), queryDataVO.getCurrentPageSize());

        if (CollectionUtils.isEmpty(tunnels)) {
            return new OperationResponse(ErrorCode.OK, gridVO);
        }

        List<OsgVpnIpSecVO> osgVpnInfoVOList = new ArrayList<>(tunnels.size());
        for (OsgVpnIpSecDTO osgVpnIpSecDTO : tunnels) {
            OsgVpnIpSecVO osgVpnIpSecVO = new OsgVpnIpSecVO();
            // BeanUtils copies the same-named properties from the cached DTO; the name is filled
            // in below from the stored VPNs.
            BeanUtils.copyProperties(osgVpnIpSecDTO, osgVpnIpSecVO);
            osgVpnInfoVOList.add(osgVpnIpSecVO);
        }

        // The names for all distinct VPN ids in the cache are fetched with one repository query.
        Set<Integer> vpnIds = osgVpnInfoVOList.stream().map(OsgVpnIpSecVO::getVpnId).collect(Collectors.toSet());
        List<VpnDO> vpnInfoDOS = vpnRepository.findVpnBySiteAndIds(siteKey, vpnIds);
        if (!CollectionUtils.isEmpty(vpnInfoDOS)) {
            // Collectors.toMap needs each entry id to appear once among the returned VPNs; a
            // repeated id throws IllegalStateException.
            Map<Integer, String> vpnNameMap = vpnInfoDOS.stream().collect(Collectors.toMap(VpnDO::getEntryId, VpnDO::getName));
            for (OsgVpnIpSecVO osgVpnIpSecVO : osgVpnInfoVOList) {
                // A tunnel whose id matches no stored VPN gets a null name.
                osgVpnIpSecVO.setName(vpnNameMap.get(osgVpnIpSecVO.getVpnId()));
            }

            // Sorts by name ascending with null names last; when no stored VPN matches at all, the
            // cache order is kept.
            osgVpnInfoVOList.sort(Comparator.comparing(OsgVpnIpSecVO::getName, Comparator.nullsLast(Comparator.naturalOrder())));
        }

        // The total is set before paging, so it counts every row and not just the current page.
        gridVO.setTotalRows(osgVpnInfoVOList.size());

        this.paginate(gridVO, osgVpnInfoVOList);

        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    @Override
    public OperationResponse listVpnTunnels(String siteKey, QueryDataVO queryDataVO) {
        if (StringUtil.isBlank(siteKey) || queryDataVO == null) {
            logger.warn("invalid param, siteKey :{}, queryDataVO :{}", siteKey, queryDataVO);
            return OperationResponse.PARAM_ERROR;
        }

        // As with IPSec tunnels, rows come from the site's tunnel cache, and an empty cache
        // returns the zero-row grid at once.
        List<OsgVpnTunnelDTO> tunnels = OsgVpnTunnelCacheManager.get(siteKey);
        GridVO<OsgVpnTunnelVO> gridVO = new GridVO<>(0L, queryDataVO.getCurrentPage(), queryDataVO.getCurrentPageSize());

        if (CollectionUtils.isEmpty(tunnels)) {
            return new OperationResponse(ErrorCode.OK, gridVO);
        }

        List<OsgVpnTunnelVO> osgVpnInfoVOList = new ArrayList<>(tunnels.size());
        // WAN settings are read once per call and the result is cast to InternetVO. A null result
        // becomes an empty port list, so every tunnel then gets a null interface name.
        List<WanPortSettingVO> wanPortSettingVOS = Optional.ofNullable((InternetVO)wanSettingService.getWanSettings(siteKey).getResult())
                .map(InternetVO::getWanPortSettings).orElse(Collections.emptyList());
        for (OsgVpnTunnelDTO osgVpnIpSecDTO : tunnels) {
            osgVpnInfoVOList.add(this.toTunnelVO(osgVpnIpSecDTO, wanPortSettingVOS));
        }

        // Filters run before sorting and counting, so totalRows reflects the filtered set.
        if (!CollectionUtils.isEmpty(queryDataVO.getFilters())) {
            osgVpnInfoVOList = filterTunnels(osgVpnInfoVOList, queryDataVO.getFilters());
        }

        // nullsFirst and then reversed gives descending uptime with null uptimes at the end.
        // Example: 5, null, 20 becomes 20, 5, null.
        osgVpnInfoVOList.sort(Comparator.comparing(OsgVpnTunnelVO::getUptime, Comparator.nullsFirst(Comparator.naturalOrder())).reversed());

        gridVO.setTotalRows(osgVpnInfoVOList.size());

        this.paginate(gridVO, osgVpnInfoVOList);

        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    @Override
    public OperationResponse terminateTunnel(String siteKey, OsgVpnTunnelDTO osgVpnTunnelDTO) {
        if (StringUtil.isBlank(siteKey) || osgVpnTunnelDTO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        return this.vpnService.terminateTunnel(siteKey, osgVpnTunnelDTO);
    }

    /**
     * Pages are 1-based: page p of size s starts at index (p-1)*s and is cut at the list end.
     * Example: with 15 rows and size 10, page 2 gives rows 10 to 14; page 3 gives fromIndex 20 ≥
     * toIndex 15 and an empty page. Page 0 or size 0 also gives an empty page. The data set is a
     * subList view backed by the list passed in.
     */
    private <T> void paginate(GridVO<T> gridVO, List<T> list) {
        int fromIndex = (gridVO.getCurrentPage() - 1) * gridVO.getCurrentSize();
        int toIndex = Math.min(fromIndex + gridVO.getCurrentSize(), list.size());
        if (fromIndex < 0 || fromIndex >= toIndex) {
            logger.warn("Invalid Page Param, currentPage:{}, currentPage:{}", gridVO.getCurrentPage(), gridVO.getCurrentSize());
            gridVO.setData(Collections.emptyList());
        } else {
            gridVO.setData(list.subList(fromIndex, toIndex));
        }
    }

    @Override
    public OperationResponse listVpnsByClientType(String site, Integer clientType, ResponseAdapter request) {
        if (StringUtil.isEmpty(site)) {
            return OperationResponse.PARAM_ERROR;
        }

        // When the site's gateway does not support a routing VPN client, the answer is OK with an
        // empty list, not an error.
        if (!gatewayCommonService.supportsRoutingVpnClient(site)) {
            return new OperationResponse(ErrorCode.OK, Collections.EMPTY_LIST);
        }

        List<Integer> VPN_CLIENT_TYPES = Arrays.asList(CommonConstants.VPN_CLIENT_TYPE_0, CommonConstants.VPN_CLIENT_TYPE_1);
        // A null clientType lists every VPN whose second type is either client constant. A value
        // equal to one of the constants also narrows the first type to that value. Any other value
        // is logged and rejected with PARAM_ERROR.
        if (clientType == null) {
            List<VpnDO> vpns = vpnRepository.findBySiteAndClientVpnType2In(site, VPN_CLIENT_TYPES);
            return new OperationResponse(ErrorCode.OK, toVpnVOs(vpns));
        } else if (CommonConstants.VPN_CLIENT_TYPE_0.equals(clientType) || CommonConstants.VPN_CLIENT_TYPE_1.equals(clientType)) {
            List<VpnDO> vpns = vpnRepository.findBySiteAndClientVpnType1AndClientVpnType2In(site, clientType, VPN_CLIENT_TYPES);
            return new OperationResponse(ErrorCode.OK, toVpnVOs(vpns));
        }
        logger.warn("invalid param [clientType], it can only be 0 or 1, clientType: {}", clientType);

        return OperationResponse.PARAM_ERROR;
    }

    /**
     * Applies up to two filters in order. First, server is parsed as an integer and compared with
     * serverType. Second, vpn is decoded to JSON type/client pairs, and a tunnel passes if any
     * pair's type equals its vpnType and the pair has no client or a client equal to clientMode.
     * Example: pairs {type 1} and {type 2, client 0} keep all type-1 tunnels and type-2 tunnels in
     * client mode 0. Any exception is logged and the list filtered so far is returned, so a bad
     * vpn filter still leaves the server filter applied.
     */
    private List<OsgVpnTunnelVO> filterTunnels(List<OsgVpnTunnelVO> tunnels, Map<String, Object> filters) {
        try {
            if (filters.containsKey("server")) {
                int server = Integer.parseInt(filters.get("server").toString());
                tunnels = tunnels.stream().filter(vo -> vo.getServerType().equals(server)).collect(Collectors.toList());
            }

            if (filters.containsKey("vpn")) {
                VpnFiltersBO vpnFiltersBO = JsonUtils.fromJson(ParamDecoder.decode(filters.get("vpn").toString()), VpnFiltersBO.class);
                tunnels = tunnels.stream().filter(vo -> {
                    for (VpnBO vpnBO : vpnFiltersBO.getVpnBO()) {
                        if (vpnBO.getType().equals(vo.getVpnType()) &&
                                (vpnBO.getClient() == null || vpnBO.getClient().equals(vo.getClientMode()))) {
                            return true;
                        }
                    }
                    return false;
                }).collect(Collectors.toList());
            }
        } catch (Exception e) {
            logger.warn("VPN Filter param error.", e);
        }
        return tunnels;
    }

    private List<VpnVO> toVpnVOs(List<VpnDO> vpns) {
        // Null or empty input yields an immutable empty list, and a null conversion is skipped
        // rather than added.
        if (CollectionUtils.isEmpty(vpns)) {
            return Collections.emptyList();
        }
        List<VpnVO> vpnVOs = new ArrayList<>(vpns.size());
        for (VpnDO vpnDO : vpns) {
            VpnVO vpnVO = toVpnVO(vpnDO);
            if (vpnVO == null) {
                continue;
            }
            vpnVOs.add(vpnVO);
        }
        return vpnVOs;
    }

    private VpnDO toVpnDO(VpnVO vpnVO) {
        // BeanUtils copies the flat properties. The advanced setting, remote subnets, IP pool and
        // users are rebuilt separately into their DO classes, and of the certificate VO only the
        // id is kept, as vpnCertificateId. A null part leaves that field as the copy left it.
        if (vpnVO == null) {
            return null;
        }
        VpnDO vpnDO = new VpnDO();
        VpnAdvancedSettingDO vpnAdvancedSettingDO = new VpnAdvancedSettingDO();
        BeanUtils.copyProperties(vpnVO, vpnDO);

        if (vpnVO.getVpnAdvancedSetting() != null) {
            BeanUtils.copyProperties(vpnVO.getVpnAdvancedSetting(), vpnAdvancedSettingDO);
            vpnDO.setVpnAdvancedSetting(vpnAdvancedSettingDO);
        }

        if (vpnVO.getRemoteSubnet() != null) {
            vpnDO.setRemoteSubnet(this.toIpSubnetDOs(vpnVO.getRemoteSubnet()));
        }

        if (vpnVO.getIpPool() != null) {
            IPSubnetsDO ipSubnetsDO = new IPSubnetsDO();
            ipSubnetsDO.setIp(vpnVO.getIpPool().getIp());
            ipSubnetsDO.setMask(vpnVO.getIpPool().getMask());
            vpnDO.setIpPool(ipSubnetsDO);
        }

        if (vpnVO.getVpnUsers() != null) {
            vpnDO.setVpnUsers(this.toVpnUserDOs(vpnVO.getVpnUsers()));
        }

        if (vpnVO.getVpnConfiguration() != null) {
            vpnDO.setVpnCertificateId(vpnVO.getVpnConfiguration().getId());
        }

        return vpnDO;
    }

    private VpnVO toVpnVO(VpnDO vpnDO) {
        // Mirrors toVpnDO. The stored certificate id is expanded into a VpnCertificateVO whose
        // file name comes from one repository lookup per VPN; if that certificate record is gone,
        // the VO keeps only the id.
        if (vpnDO == null) {
            return null;
        }
        VpnVO vpnVO = new VpnVO();
        VpnAdvancedSettingVO vpnAdvancedSettingVO = new VpnAdvancedSettingVO();
        BeanUtils.copyProperties(vpnDO, vpnVO);

        if (vpnDO.getVpnAdvancedSetting() != null) {
            BeanUtils.copyProperties(vpnDO.getVpnAdvancedSetting(), vpnAdvancedSettingVO);
            vpnVO.setVpnAdvancedSetting(vpnAdvancedSettingVO);
        }

        if (vpnDO.getRemoteSubnet() != null) {
            vpnVO.setRemoteSubnet(this.toIpSubnetVOs(vpnDO.getRemoteSubnet()));
        }

        if (vpnDO.getIpPool() != null) {
            IPSubnetsVO ipSubnetsVO = new IPSubnetsVO();
            ipSubnetsVO.setIp(vpnDO.getIpPool().getIp());
            ipSubnetsVO.setMask(vpnDO.getIpPool().getMask());
            vpnVO.setIpPool(ipSubnetsVO);
        }

        if (vpnDO.getVpnUsers() != null) {
            vpnVO.setVpnUsers(this.toVpnUserVOs(vpnDO.getVpnUsers()));
        }

        if (vpnDO.getVpnCertificateId() != null) {
            VpnCertificateVO vpnCertificateVO = new VpnCertificateVO();
            vpnCertificateVO.setId(vpnDO.getVpnCertificateId());

            VpnCertificateDO vpnCertificateDO = vpnCertificateRepository.findById(vpnDO.getVpnCertificateId()).orElse(null);
            if (vpnCertificateDO != null) {
                vpnCertificateVO.setFileName(vpnCertificateDO.getFileName());
            }

            vpnVO.setVpnConfiguration(vpnCertificateVO);
        }

        return vpnVO;
    }

    /**
     * The input list must not be null; each element is copied by BeanUtils into a new IPSubnetsDO,
     * and input order is kept.
     */
    private List<IPSubnetsDO> toIpSubnetDOs(List<IPSubnetsVO> ipSubnetVOS) {
        List<IPSubnetsDO> ipSubnetsDOs = new ArrayList<>(16);
        for (IPSubnetsVO ipSubnetsVO : ipSubnetVOS) {
            IPSubnetsDO ipSubnetsDO = new IPSubnetsDO();
            BeanUtils.copyProperties(ipSubnetsVO, ipSubnetsDO);
            ipSubnetsDOs.add(ipSubnetsDO);
        }
        return ipSubnetsDOs;
    }

    private List<IPSubnetsVO> toIpSubnetVOs(List<IPSubnetsDO> ipSubnetsDOs) {
        List<IPSubnetsVO> ipSubnetVOS = new ArrayList<>(16);
        for (IPSubnetsDO ipSubnetsDO : ipSubnetsDOs) {
            IPSubnetsVO ipSubnetsVO = new IPSubnetsVO();
            BeanUtils.copyProperties(ipSubnetsDO, ipSubnetsVO);
            ipSubnetVOS.add(ipSubnetsVO);
        }
        return ipSubnetVOS;
    }

    /**
     * Converts each user with toVpnUserDO, keeping input order; the input list must not be null.
     */
    private List<VPNUserDO> toVpnUserDOs(List<VPNUserVO> vpnUserVOs) {
        List<VPNUserDO> vpnUserDOs = new ArrayList<>(16);
        for(VPNUserVO vpnUserVO : vpnUserVOs) {
            vpnUserDOs.add(this.toVpnUserDO(vpnUserVO));
        }
        return vpnUserDOs;
    }

    private VPNUserDO toVpnUserDO(VPNUserVO vpnUserVO) {
        VPNUserDO vpnUserDO = new VPNUserDO();
        // After the flat copy, the check reads the new DO while the conversion reads the source
        // VO: a non-null subnet list on the DO is replaced by the VO's subnets converted to
        // IPSubnetsDO.
        BeanUtils.copyProperties(vpnUserVO, vpnUserDO);

        if (vpnUserDO.getUserRemoteSubnets() != null) {
            vpnUserDO.setUserRemoteSubnets(this.toIpSubnetDOs(vpnUserVO.getUserRemoteSubnets()));
        }
        return vpnUserDO;
    }

    private VpnUserPO toVpnUserPO(VPNUserVO vpnUserVO) {
        // Follows the same steps as toVpnUserDO, but produces the VpnUserPO that the VPN-user
        // endpoints store.
        VpnUserPO vpnUserPO = new VpnUserPO();
        BeanUtils.copyProperties(vpnUserVO, vpnUserPO);

        if (vpnUserPO.getUserRemoteSubnets() != null) {
            vpnUserPO.setUserRemoteSubnets(this.toIpSubnetDOs(vpnUserVO.getUserRemoteSubnets()));
        }
        return vpnUserPO;
    }

    private List<VPNUserVO> toVpnUserVOs(List<VPNUserDO> vpnUserDOs) {
        List<VPNUserVO> vpnUserVOs = new ArrayList<>(16);
        for (VPNUserDO vpnUserDO : vpnUserDOs) {
            VPNUserVO vpnUserVO = new VPNUserVO();
            BeanUtils.copyProperties(vpnUserDO, vpnUserVO);
            // Subnets are converted only when the list is non-empty; otherwise the VO keeps
            // whatever BeanUtils copied.
            if (!CollectionUtils.isEmpty(vpnUserDO.getUserRemoteSubnets())) {
                vpnUserVO.setUserRemoteSubnets(this.toIpSubnetVOs(vpnUserDO.getUserRemoteSubnets()));
            }

            vpnUserVOs.add(vpnUserVO);
        }
        return vpnUserVOs;
    }

    private List<VPNUserVO> toVpnUserVOsFromPO(List<VpnUserPO> vpnUserDOs) {
        List<VPNUserVO> vpnUserVOs = new ArrayList<>(16);
        for (VpnUserPO vpnUserDO : vpnUserDOs) {
            VPNUserVO vpnUserVO = new VPNUserVO();
            // Follows toVpnUserVOs, but for the VpnUserPO records that the grid query returns.
            BeanUtils.copyProperties(vpnUserDO, vpnUserVO);
            if (!CollectionUtils.isEmpty(vpnUserDO.getUserRemoteSubnets())) {
                vpnUserVO.setUserRemoteSubnets(this.toIpSubnetVOs(vpnUserDO.getUserRemoteSubnets()));
            }

            vpnUserVOs.add(vpnUserVO);
        }
        return vpnUserVOs;
    }

    private GridVO<VPNUserVO> toGridVO(Grid<VpnUserPO> vpnUserPOGrid) {
        // The total, page and page size come from the grid and its query data; the data is set
        // only when the page has rows.
        GridVO<VPNUserVO> vpnUserVOGrid = new GridVO<>(vpnUserPOGrid.getTotalRows(), vpnUserPOGrid.getQueryData().getCurrentPage(),
                vpnUserPOGrid.getQueryData().getCurrentPageSize());
        List<VpnUserPO> vpnUserPOS = vpnUserPOGrid.getData();
        if (CollectionUtils.isEmpty(vpnUserPOS)) {
            return vpnUserVOGrid;
        }
        vpnUserVOGrid.setData(this.toVpnUserVOsFromPO(vpnUserPOS));
        return vpnUserVOGrid;
    }

    private OsgVpnTunnelVO toTunnelVO(OsgVpnTunnelDTO osgVpnTunnelDTO, List<WanPortSettingVO> wanPortSettingVOS) {
        OsgVpnTunnelVO osgVpnTunnelVO = new OsgVpnTunnelVO();
        BeanUtils.copyProperties(osgVpnTunnelDTO, osgVpnTunnelVO);
        // The interface name is the port name of the first WAN port whose portId equals the
        // tunnel's interfaceId. ObjectUtils.equals treats two nulls as equal; the name is null
        // when no port matches.
        String interfaceName = wanPortSettingVOS.stream()
                .filter(wanPort -> ObjectUtils.equals(wanPort.getPortId(), osgVpnTunnelDTO.getInterfaceId()))
                .findFirst().map(WanPortSettingVO::getPortName)
                .orElse(null);
        osgVpnTunnelVO.setInterfaceName(interfaceName);
        return osgVpnTunnelVO;
    }

    /**
     * These setters are how the service beans above are supplied; each must be called before a
     * method that uses its bean.
     */
    public void setVpnService(VpnService vpnService) {
        this.vpnService = vpnService;
    }

    public void setVpnCertificateService(VpnCertificateService vpnCertificateService) {
        this.vpnCertificateService = vpnCertificateService;
    }

    public void setOsgService(OsgService osgService) {
        this.osgService = osgService;
    }

    public void setVpnUserService(VpnUserService vpnUserService) {
        this.vpnUserService = vpnUserService;
    }

    public void setGatewayCommonService(GatewayCommonService gatewayCommonService) {
        this.gatewayCommonService = gatewayCommonService;
    }

    public void setWanSettingService(WanSettingService wanSettingService) {
        this.wanSettingService = wanSettingService;
    }
}
