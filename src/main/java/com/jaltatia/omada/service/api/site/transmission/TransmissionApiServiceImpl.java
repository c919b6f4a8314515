/*
 * Serves the site transmission API: static routes, policy routes, port forwarding, ALG settings,
 * session limits and bandwidth control. List methods turn request query data into a repository
 * Grid filtered to the site, run it, and map the returned entities to view objects. Add and update
 * methods check the request, copy it into a new entity, set the id (null on add, the path id on
 * update) and the site, and pass it to TransmissionService, which does the storing. Site-wide
 * settings are written straight to the site's TransmissionSettingDO and, when the site has a
 * gateway record, encoded and pushed to that gateway by MAC through OsgSetMsgService.
 */
package com.jaltatia.omada.service.api.site.transmission;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.TransmissionApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.AlgVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.BandwidthCtrlRuleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.BandwidthCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.PolicyRoutingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.PortForwardingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.SessionLimitRuleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.SessionLimitVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.StaticRoutingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.embed.BandwidthPortSettingVO;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.TransmissionConstant;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.ProtocolConstant;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.osg.AlgConfig;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlConfig;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitConfig;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.TransmissionEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandwidthPortSettingDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.device.osg.GatewayCommonService;
import com.jaltatia.omada.service.site.speedtest.SpeedTestCache;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestBO;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestResultInfo;
import com.jaltatia.omada.service.site.transmission.service.TransmissionService;
import com.jaltatia.omada.service.vo.RoutingGridVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Holds no per-request state beyond its injected collaborators, and every endpoint method takes
 * the siteKey that scopes its reads and writes. Four services come through setters rather than
 * autowiring, so they must be wired before any method that uses them runs.
 */
@KeepClassNameAndSetter
public class TransmissionApiServiceImpl implements TransmissionApiService {

    private static final Logger LOG = LoggerFactory.getLogger(TransmissionApiServiceImpl.class);

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    @Autowired
    private OsgStaticRoutingRepository osgStaticRoutingRepository;

    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;

    @Autowired
    private PortForwardingRepository portForwardingRepository;

    @Autowired
    private TransmissionSettingRepository transmissionSettingRepository;

    @Autowired
    private SessionLimitRuleRepository sessionLimitRuleRepository;

    @Autowired
    private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private IPGroupRepository ipGroupRepository;

    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;

    /**
     * Supplies the site's Internet settings, whose WAN port list checkWanPort and checkWanPorts
     * compare requested port ids against.
     */
    @Autowired
    private InternetSettingRepository internetRepository;

    @Autowired
    private VpnRepository vpnRepository;

    /**
     * Receives entities that have already been checked and does the add, edit, delete and reorder
     * work for routing, forwarding, session-limit and bandwidth rules.
     */
    private TransmissionService transmissionService;

    /**
     * Used only by the two ALG methods, which confirm the site exists while holding the site lock.
     */
    private SiteRepoService siteRepoService;

    /**
     * Pushes encoded ALG, session-limit and bandwidth-control configs to a gateway, addressed by
     * its MAC.
     */
    private OsgSetMsgService osgSetMsgService;

    /**
     * Answers whether the site supports VPN-client routing, a flag copied onto both routing grids.
     */
    private GatewayCommonService gatewayCommonService;

    /**
     * Pages, sorts and searches the site's static routes and wraps them in a routing grid that
     * also carries the VPN-client support flag.
     */
    @Override
    public OperationResponse listStaticRoutings(String siteKey, QueryDataVO queryDataVo) {
        if (queryDataVo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVo, "staticRouting");
        // With no caller sort, rows come back by name ascending; with a caller sort, "name" goes
        // to addComplianceSort, so the caller's order is kept and name is not made the sole key.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        } else {
            queryData.addComplianceSort("name");
        }
        Grid<OsgStaticRoutingPO> grid = new Grid<>(queryData);
        // The free-text key is matched against the name, destinations and next-hop IP columns.
        grid.initSearch(queryData.getSearchKey(), "name", "destinations", "next_hop_ip");
        // A digits-only key also adds an exact metric filter; for example, the key "10" adds
        // metric == 10 on top of the text search.
        if (StringUtils.isNotEmpty(queryData.getSearchKey()) && StringUtils.isNumeric(queryData.getSearchKey())) {
            try {
                grid.getSearchFilters()
                    .add(new QueryFilter("metric", Integer.valueOf(Integer.parseInt(queryData.getSearchKey())),
                                         QueryFilter.FilterType.eq));
            } catch (NumberFormatException e) {
                // A key beyond int range cannot match any metric.
            }
        }
        // The key also selects route types by keyword: any lower-cased key that is a substring of
        // "next hop" or "interface" adds that route type. For example, "hop" adds only next-hop,
        // "inter" adds only interface, and "e" occurs in both words and adds both filters.
        if (StringUtils.isNotEmpty(queryData.getSearchKey())) {
            if ("next hop".contains(queryData.getSearchKey().toLowerCase(Locale.ROOT))) {
                grid.getSearchFilters().add(new QueryFilter("route_type", TransmissionConstant.ROUTE_TYPE_NEXT_HOP, QueryFilter.FilterType.eq));
            }

            if ("interface".contains(queryData.getSearchKey().toLowerCase(Locale.ROOT))) {
                grid.getSearchFilters().add(new QueryFilter("route_type", TransmissionConstant.ROUTE_TYPE_INTERFACE, QueryFilter.FilterType.eq));
            }
        }
        // The site filter is applied after the search filters are built, so searches never reach
        // other sites' rows.
        grid.initSiteFilter(siteKey);
        Grid<OsgStaticRoutingPO> resultGrid = osgStaticRoutingRepository.getGrid(grid);
        // The site key is passed on because the grid VO needs it to look up VPN-client support.
        GridVO<StaticRoutingVO> grideVO = toStaticRoutingGrid(resultGrid.getTotalRows(), resultGrid.getQueryData().getCurrentPage(),
                                                              resultGrid.getQueryData().getCurrentPageSize(), resultGrid.getData(),
                                                              siteKey);

        return new OperationResponse(ErrorCode.OK, grideVO);
    }

    /**
     * Creates a static route: validation also fills the new entity, and the id and site are then
     * forced so that any id or site copied from the request is replaced.
     */
    @Override
    public OperationResponse addStaticRouting(StaticRoutingVO staticRoutingVO, String siteKey) {
        if (null == staticRoutingVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        OsgStaticRoutingPO osgStaticRoutingPo = new OsgStaticRoutingPO();
        // validateStaticRouting copies the request into osgStaticRoutingPo and sets its typed
        // interface field, so the entity is only usable after SUCCESS.
        OperationResponse validatityCheck = validateStaticRouting(staticRoutingVO, osgStaticRoutingPo, siteKey);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }

        // A null id marks the entity as new for the service.
        osgStaticRoutingPo.setId(null);
        osgStaticRoutingPo.setSite(siteKey);
        return transmissionService.addStaticRouting(osgStaticRoutingPo);
    }

    /**
     * Edits a static route, building a fresh entity from the request and giving it the path id, so
     * no field of the stored route is kept unless the request carries it.
     */
    @Override
    public OperationResponse updateStaticRouting(StaticRoutingVO staticRoutingVO, String siteKey, String staticRoutingId) {
        if (null == staticRoutingVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(staticRoutingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        OsgStaticRoutingPO osgStaticRoutingPo = new OsgStaticRoutingPO();
        OperationResponse validatityCheck = validateStaticRouting(staticRoutingVO, osgStaticRoutingPo, siteKey);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }

        osgStaticRoutingPo.setId(staticRoutingId);
        osgStaticRoutingPo.setSite(siteKey);
        return transmissionService.editStaticRouting(osgStaticRoutingPo);
    }

    /**
     * Deletes one static route by id; the service method takes the site and that single id.
     */
    @Override
    public OperationResponse deleteStaticRouting(String siteKey, String staticRoutingId) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(staticRoutingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        return transmissionService.deleteStaticRoutings(siteKey, staticRoutingId);
    }

    /**
     * Lists every policy route of the site in index order with no search and no paging.
     */
    @Override
    public OperationResponse listPolicyRoutings(@PathParam(value = "siteKey") String siteKey,
                                                @VO(src = VO.Source.REQ_PARAM)QueryDataVO queryDataVo) {
        if (queryDataVo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryData(queryDataVo);
        // Index order is the rule priority the sort endpoint maintains, so the listing shows the
        // rules in the order they were arranged.
        queryData.addQuerySort("index", SortDirection.ASC);
        // Overriding getQueryPage to return null gives the grid no page description, so the whole
        // ordered rule list is requested at once.
        Grid<PolicyRoutingDO> grid = new Grid<PolicyRoutingDO>(queryData) {
            @Override
            public QueryPage getQueryPage() {
                return null;
            }
        };
        grid.initSiteFilter(siteKey);
        Grid<PolicyRoutingDO> resultGrid = policyRoutingRepository.getGrid(grid);
        GridVO<PolicyRoutingVO> grideVO = toPolicyRoutingGrid(resultGrid.getTotalRows(), resultGrid.getQueryData().getCurrentPage(),
                                                              resultGrid.getQueryData().getCurrentPageSize(), resultGrid.getData(),
                                                              siteKey);

        return new OperationResponse(ErrorCode.OK, grideVO);
    }

    /**
     * Creates a policy route after validatePolicyRouting has checked protocols, interface and
     * conditions and filled the entity.
     */
    @Override
    public OperationResponse addPolicyRouting(@VO PolicyRoutingVO policyRoutingVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == policyRoutingVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        PolicyRoutingDO prdo = new PolicyRoutingDO();
        OperationResponse validatityCheck = validatePolicyRouting(policyRoutingVO, prdo, siteKey);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }

        prdo.setId(null);
        prdo.setSite(siteKey);
        return transmissionService.addPolicyRouting(prdo);
    }

    /**
     * Edits a policy route: same checks as add, with the path id placed on a freshly built entity.
     */
    @Override
    public OperationResponse updatePolicyRouting(@VO PolicyRoutingVO policyRoutingVO, @PathParam(value = "siteKey") String siteKey,
                                                 @PathParam(value = "policyRoutingId") String policyRoutingId) {
        if (null == policyRoutingVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(policyRoutingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        PolicyRoutingDO prdo = new PolicyRoutingDO();
        OperationResponse validatityCheck = validatePolicyRouting(policyRoutingVO, prdo, siteKey);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }

        prdo.setId(policyRoutingId);
        prdo.setSite(siteKey);
        return transmissionService.editPolicyRouting(prdo);
    }

    /**
     * Deletes one policy route by id within the site.
     */
    @Override
    public OperationResponse deletePolicyRouting(@PathParam(value = "siteKey") String siteKey,
                                                 @PathParam(value = "policyRoutingId") String policyRoutingId) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(policyRoutingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        return transmissionService.deletePolicyRoutings(siteKey, policyRoutingId);
    }

    /**
     * Reorders policy routes; the site is stamped on the sort request here, so any site value sent
     * by the client is overwritten before the service sees it.
     */
    @Override
    public OperationResponse sortPolicyRoutings(@VO DragSortIndexVO dragSortIndexVo, @PathParam(value = "siteKey") String siteKey) {
        if (null == dragSortIndexVo) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        dragSortIndexVo.setSite(siteKey);
        return transmissionService.sortPolicyRoutings(dragSortIndexVo);
    }

    /**
     * Pages, sorts and searches port-forwarding rules; default sort is name ascending, as for
     * static routes.
     */
    @Override
    public OperationResponse listPortForwardings(@PathParam(value = "siteKey")String siteKey,
                                                 @VO(src = VO.Source.REQ_PARAM)  QueryDataVO queryDataVo) {
        if (queryDataVo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVo, "portForwarding");
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        } else {
            queryData.addComplianceSort("name");
        }
        Grid<PortForwardingDO> grid = new Grid<>(queryData);
        // The free-text key searches across name, destinations, external port, forward IP, forward
        // port and protocol columns.
        grid.initSearch(queryData.getSearchKey(), "name", "destinations", "external_port", "forward_ip", "forward_port", "protocol");
        grid.initSiteFilter(siteKey);
        Grid<PortForwardingDO> resultGrid = portForwardingRepository.getGrid(grid);
        GridVO<PortForwardingVO> grideVO = toPortForwardingGrid(resultGrid.getTotalRows(), resultGrid.getQueryData().getCurrentPage(),
                                                                resultGrid.getQueryData().getCurrentPageSize(), resultGrid.getData());

        return new OperationResponse(ErrorCode.OK, grideVO);
    }

    /**
     * Creates a port-forwarding rule; validation only reads the request, so the entity is built
     * afterwards by a property copy.
     */
    @Override
    public OperationResponse addPortForwarding(@VO PortForwardingVO portForwardingVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == portForwardingVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        OperationResponse validatityCheck = validatePortForwarding(portForwardingVO, siteKey);
        if (!validatityCheck.success()) {
            return validatityCheck;
        }

        PortForwardingDO portForwardingDo = new PortForwardingDO();
        // Copies same-named properties from request to entity; the id and site are set after the
        // copy so that path values win.
        BeanUtils.copyProperties(portForwardingVO, portForwardingDo);
        portForwardingDo.setId(null);
        portForwardingDo.setSite(siteKey);
        return transmissionService.addPortForwarding(portForwardingDo);
    }

    /**
     * Edits a port-forwarding rule with the same checks as add and the path id.
     */
    @Override
    public OperationResponse updatePortForwarding(@VO PortForwardingVO portForwardingVO, @PathParam(value = "siteKey") String siteKey,
                                                  @PathParam(value = "portForwardingId") String portForwardingId) {
        if (null == portForwardingVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(portForwardingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        OperationResponse validatityCheck = validatePortForwarding(portForwardingVO, siteKey);
        if (!validatityCheck.success()) {
            return validatityCheck;
        }

        PortForwardingDO portForwardingDo = new PortForwardingDO();
        BeanUtils.copyProperties(portForwardingVO, portForwardingDo);
        portForwardingDo.setId(portForwardingId);
        portForwardingDo.setSite(siteKey);
        return transmissionService.editPortForwarding(portForwardingDo);
    }

    /**
     * Deletes one port-forwarding rule by id within the site.
     */
    @Override
    public OperationResponse deletePortForwarding(@PathParam(value = "siteKey") String siteKey,
                                                  @PathParam(value = "portForwardingId") String portForwardingId) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(portForwardingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        return transmissionService.deletePortForwardings(siteKey, portForwardingId);
    }

    /**
     * Returns the site's ALG switches by copying its TransmissionSettingDO into an AlgVO while
     * holding the site read lock.
     */
    @Override
    public OperationResponse getAlgSettings(@PathParam(value = "siteKey") String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        // The existence check and the settings read both happen under the lock, so they see the
        // same state; the finally block releases it on every return path, including the
        // INVALID_SITE_KEY one.
        Lock lock = SiteLockManager.getReadLock(siteKey);
        lock.lock();
        try {
            if (!siteRepoService.isSiteExists(siteKey)) {
                LOG.warn("Invalid siteKey {}.", siteKey);
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            TransmissionSettingDO tsdo = transmissionSettingRepository.findBySite(siteKey);
            AlgVO algVo = new AlgVO();
            BeanUtils.copyProperties(tsdo, algVo);
            return new OperationResponse(ErrorCode.OK, algVo);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Overwrites the site's ALG settings with the request, stores them, and pushes them to the
     * gateway, all under the lock from getLock.
     */
    @Override
    public OperationResponse updateAlgSettings(@VO AlgVO algVO, @PathParam(value = "siteKey") String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        Lock lock = SiteLockManager.getLock(siteKey);
        lock.lock();
        try {
            if (!siteRepoService.isSiteExists(siteKey)) {
                LOG.warn("Invalid siteKey {}.", siteKey);
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            TransmissionSettingDO tsdo = transmissionSettingRepository.findBySite(siteKey);
            // Properties present in the request replace those on the stored settings entity, so
            // the same object is both updated and saved.
            BeanUtils.copyProperties(algVO, tsdo);
            transmissionSettingRepository.save(tsdo);

            // A null result means the site has no gateway record, so only the stored settings
            // change; SUCCESS is still returned after the lock is released.
            GatewayDO gdo = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), siteKey);
            if (gdo != null) {
                // 向设备发送数据
                AlgConfig algConfig = TransmissionEncoder.toAlgConfig(tsdo);
                // The gateway is addressed by MAC with the NAT ALG setting type; the config is
                // encoded from the saved entity, so the device receives what was stored.
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NAT_ALG, algConfig, gdo.getMac(), null);
            }
        } finally {
            lock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Returns the session-limit rules, unpaged and in index order, together with the site's
     * session-limit switch.
     */
    @Override
    public OperationResponse listSessionLimitRules(@PathParam(value = "siteKey") String siteKey,
                                                   @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVo) {
        if (queryDataVo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryData(queryDataVo);
        queryData.addQuerySort("index", SortDirection.ASC);
        Grid<SessionLimitRuleDO> grid = new Grid<SessionLimitRuleDO>(queryData) {
            @Override
            public QueryPage getQueryPage() {
                return null;
            }
        };
        grid.initSiteFilter(siteKey);
        Grid<SessionLimitRuleDO> resultGrid = sessionLimitRuleRepository.getGrid(grid);
        GridVO<SessionLimitRuleVO> grideVO = toSessionLimitRuleGrid(resultGrid.getTotalRows(), resultGrid.getQueryData().getCurrentPage(),
                                                                    resultGrid.getQueryData().getCurrentPageSize(), resultGrid.getData());
        // The response body is a map with two keys: "sessionLimitEnable" from the settings entity
        // and "table" holding the rule grid.
        Map<String, Object> resultData = new HashMap<>(4);
        resultData.put("sessionLimitEnable", transmissionSettingRepository.findBySite(siteKey).getSessionLimitEnable());
        resultData.put("table", grideVO);

        return new OperationResponse(ErrorCode.OK, resultData);
    }

    /**
     * Changes only the session-limit switch on the site settings, stores it, and pushes the
     * session-limit config to the gateway when one exists.
     */
    @Override
    public OperationResponse updateSessionLimit(SessionLimitVO sessionLimitVO, @PathParam(value = "siteKey") String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        TransmissionSettingDO tsdo = transmissionSettingRepository.findBySite(siteKey);
        // A site without a settings entity is reported as an invalid site key.
        if (tsdo == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        tsdo.setSessionLimitEnable(sessionLimitVO.getSessionLimitEnable());
        transmissionSettingRepository.save(tsdo);

        GatewayDO gdo = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), siteKey);
        if (gdo != null) {
            // 向设备发送数据
            SessionLimitConfig sessionLimitConfig = TransmissionEncoder.toSessionLimitConfig(tsdo);
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_SESSION_LIMIT, sessionLimitConfig, gdo.getMac(), null);
        }

        return new OperationResponse(ErrorCode.OK);
    }

    /**
     * Creates a session-limit rule; the entity is built before validation because the conflict
     * check reads its id.
     */
    @Override
    public OperationResponse addSessionLimitRule(@VO SessionLimitRuleVO sessionLimitRuleVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == sessionLimitRuleVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        SessionLimitRuleDO slrdo = new SessionLimitRuleDO();
        BeanUtils.copyProperties(sessionLimitRuleVO, slrdo);
        slrdo.setId(null);
        slrdo.setSite(siteKey);

        // With the id null on add, the conflict check compares against all existing rules of the
        // source ids.
        OperationResponse validatityCheck = validateSessionLimitRule(sessionLimitRuleVO, slrdo);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }

        return transmissionService.addSessionLimitRule(slrdo);
    }

    @Override
    public OperationResponse updateSessionLimitRule(@VO SessionLimitRuleVO sessionLimitRuleVO, @PathParam(value = "siteKey") String siteKey,
                                                    @PathParam(value = "sessionLimitId") String sessionLimitId) {
        if (null == sessionLimitRuleVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(sessionLimitId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        // Edits a session-limit rule; the path id is set before validation so the conflict check
        // leaves out the rule being edited.
        SessionLimitRuleDO slrdo = new SessionLimitRuleDO();
        BeanUtils.copyProperties(sessionLimitRuleVO, slrdo);
        slrdo.setId(sessionLimitId);
        slrdo.setSite(siteKey);

        OperationResponse validatityCheck = validateSessionLimitRule(sessionLimitRuleVO, slrdo);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }
        return transmissionService.editSessionLimitRule(slrdo);
    }

    @Override
    public OperationResponse deleteSessionLimitRule(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "sessionLimitId") String sessionLimitId) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(sessionLimitId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        return transmissionService.deleteSessionLimitRules(siteKey, sessionLimitId);
    }

    /**
     * Reorders session-limit rules, with the site forced onto the sort request.
     */
    @Override
    public OperationResponse sortSessionLimitRules(@VO DragSortIndexVO sortIndexVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == sortIndexVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        sortIndexVO.setSite(siteKey);
        return transmissionService.sortSessionLimitRules(sortIndexVO);
    }

    /**
     * Returns bandwidth-control rules, unpaged and in index order, plus the site-wide
     * bandwidth-control settings and the gateway's last speed-test figures.
     */
    @Override
    public OperationResponse listBandwidthCtrls(@PathParam(value = "siteKey") String siteKey,
                                                @VO(src = VO.Source.REQ_PARAM)QueryDataVO queryDataVo) {
        if (queryDataVo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryData(queryDataVo);
        queryData.addQuerySort("index", SortDirection.ASC);
        Grid<BandwidthCtrlRuleDO> grid = new Grid<BandwidthCtrlRuleDO>(queryData) {
            @Override
            public QueryPage getQueryPage() {
                return null;
            }
        };
        grid.initSiteFilter(siteKey);
        Grid<BandwidthCtrlRuleDO> resultGrid = bandwidthCtrlRuleRepository.getGrid(grid);
        GridVO<BandwidthCtrlRuleVO> grideVO = toBandwidthCtrlRuleGrid(resultGrid.getTotalRows(), resultGrid.getQueryData().getCurrentPage(),
                                                                      resultGrid.getQueryData().getCurrentPageSize(), resultGrid.getData());
        TransmissionSettingDO tsdo = transmissionSettingRepository.findBySite(siteKey);
        BandwidthCtrlVO bandwidthCtrlVO = new BandwidthCtrlVO();
        // The settings entity is copied into the VO, then lastbandwidthPorts is filled from the
        // speed-test cache; it is null when no gateway or no usable result exists.
        BeanUtils.copyProperties(tsdo, bandwidthCtrlVO);
        bandwidthCtrlVO.setLastbandwidthPorts(this.getBandwidthPortSettings(siteKey));
        // The response map holds "bandwidthControl" for the settings and "table" for the rule
        // grid.
        Map<String, Object> resultData = new HashMap<>(4);
        resultData.put("bandwidthControl", bandwidthCtrlVO);
        resultData.put("table", grideVO);

        return new OperationResponse(ErrorCode.OK, resultData);
    }

    /**
     * Looks up the site's gateway, reads its cached speed test by MAC, and converts the per-port
     * results into bandwidth port settings. It returns null when there is no gateway, no cached
     * test, a test status other than 1, or an empty result list.
     */
    private List<BandwidthPortSettingVO> getBandwidthPortSettings(String siteKey) {
        GatewayDO gdo = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), siteKey);
        if (gdo == null) {
            return null;
        }
        SpeedTestBO result = SpeedTestCache.getTest(gdo.getMac());
        if (result == null || !Objects.equals(result.getStatus(), 1) || CollectionUtils.isEmpty(result.getResultInfos())) {
            return null;
        }
        return this.toBandwidthPortSettings(result.getResultInfos());
    }

    /**
     * Copies the request onto the site's stored bandwidth settings, rebuilds the per-port list
     * when threshold control is on, saves, and pushes the config to the gateway if present.
     */
    @Override
    public OperationResponse updateBandwidthCtrl(@VO BandwidthCtrlVO bandwidthCtrlVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == bandwidthCtrlVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        TransmissionSettingDO tsdo = transmissionSettingRepository.findBySite(siteKey);
        if (tsdo == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        BeanUtils.copyProperties(bandwidthCtrlVO, tsdo);
        // Threshold control counts as on only for Boolean.TRUE; null or false leave the stored
        // port list untouched. When on, the request must carry a bandwidthPortSettings list, whose
        // entries each become a new DO.
        if (Boolean.TRUE.equals(tsdo.getThresholdControlEnable())) {
            List<BandwidthPortSettingDO> bandwidthPortSettings = new ArrayList<>(bandwidthCtrlVO.getBandwidthPortSettings().size());
            for (BandwidthPortSettingVO bandwidthPortSettingVO : bandwidthCtrlVO.getBandwidthPortSettings()) {
                BandwidthPortSettingDO bandwidthPortSettingDO = new BandwidthPortSettingDO();
                BeanUtils.copyProperties(bandwidthPortSettingVO, bandwidthPortSettingDO);
                bandwidthPortSettings.add(bandwidthPortSettingDO);
            }
            tsdo.setBandwidthPortSettings(bandwidthPortSettings);
        }
        transmissionSettingRepository.save(tsdo);

        GatewayDO gdo = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), siteKey);
        if (gdo != null) {
            // 向设备发送数据
            BandwidthCtrlConfig bandwidthCtrlConfig = TransmissionEncoder.toBandwidthCtrlConfig(tsdo);
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_BANDWIDTH_CTRL, bandwidthCtrlConfig, gdo.getMac(), null);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Creates a bandwidth-control rule after its WAN ports and source conditions are checked and
     * copied into the entity.
     */
    @Override
    public OperationResponse addBandwidthCtrlRule(@VO BandwidthCtrlRuleVO bandwidthCtrlRuleVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == bandwidthCtrlRuleVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        BandwidthCtrlRuleDO bcrdo = new BandwidthCtrlRuleDO();
        OperationResponse validatityCheck = validateBandwidthCtrlRule(bandwidthCtrlRuleVO, bcrdo, siteKey);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }

        bcrdo.setId(null);
        bcrdo.setSite(siteKey);

        return transmissionService.addBandwidthCtrlRule(bcrdo);
    }

    /**
     * Edits a bandwidth-control rule with the same checks as add and the path id.
     */
    @Override
    public OperationResponse updateBandwidthCtrlRule(@VO BandwidthCtrlRuleVO bandwidthCtrlRuleVO, @PathParam(value = "siteKey") String siteKey,
                                                     @PathParam(value = "bandwidthControlId") String bandwidthControlId) {
        if (null == bandwidthCtrlRuleVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(bandwidthControlId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        BandwidthCtrlRuleDO bcrdo = new BandwidthCtrlRuleDO();
        OperationResponse validatityCheck = validateBandwidthCtrlRule(bandwidthCtrlRuleVO, bcrdo, siteKey);
        if (!OperationResponse.SUCCESS.equals(validatityCheck)) {
            return validatityCheck;
        }
        bcrdo.setId(bandwidthControlId);
        bcrdo.setSite(siteKey);

        return transmissionService.editBandwidthCtrlRule(bcrdo);
    }

    /**
     * Deletes one bandwidth-control rule by id within the site.
     */
    @Override
    public OperationResponse deleteBandwidthCtrlRule(@PathParam(value = "siteKey") String siteKey,
                                                     @PathParam(value = "bandwidthControlId") String bandwidthControlId) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(bandwidthControlId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        return transmissionService.deleteBandwidthCtrlRules(siteKey, bandwidthControlId);
    }

    /**
     * Reorders bandwidth-control rules, with the site forced onto the sort request.
     */
    @Override
    public OperationResponse sortBandwidthCtrlRules(@VO DragSortIndexVO sortIndexVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == sortIndexVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        sortIndexVO.setSite(siteKey);
        return transmissionService.sortBandwidthCtrlRules(sortIndexVO);
    }

    /**
     * Lists port-forwarding status entries, choosing the source by type. "user" asks the service
     * for its regular listing, "upnp" for its cached listing, and any other value, including a
     * different case such as "User", gets PARAM_ERROR.
     */
    @Override
    public OperationResponse listPortForwardingStats(String siteKey, String fileTpye, QueryDataVO queryDataVo) {
        if (StringUtil.isBlank(siteKey) || StringUtil.isBlank(fileTpye) || queryDataVo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if ("user".equals(fileTpye)) {
            return transmissionService.listPortForwardingStats(siteKey, queryDataVo);
        } else if ("upnp".equals(fileTpye)) {
            return transmissionService.listCachedPortForwardingStats(siteKey, queryDataVo);
        } else {
            return OperationResponse.PARAM_ERROR;
        }
    }

    /***************************************************Help Method************************************************/
    private GridVO<StaticRoutingVO> toStaticRoutingGrid(long totalRows, int currentPage, int currentPageSize, List<OsgStaticRoutingPO> staticRoutings, String siteKey) {
        // The VPN-client flag is set before the empty check, so even a grid with no rows reports
        // it.
        RoutingGridVO<StaticRoutingVO> routingGridVo = new RoutingGridVO<>(totalRows, currentPage, currentPageSize);
        routingGridVo.setSupportVpnClient(gatewayCommonService.supportsRoutingVpnClient(siteKey));
        if (CollectionUtils.isEmpty(staticRoutings)) {
            return routingGridVo;
        }
        List<StaticRoutingVO> vos = new ArrayList<>();
        for (OsgStaticRoutingPO staticRouting : staticRoutings) {
            vos.add(toStaticRoutingVO(staticRouting));
        }
        routingGridVo.setData(vos);

        return routingGridVo;
    }

    /**
     * Turns a stored static route into its VO: after a property copy, interfaceId is taken from
     * the field that matches interfaceType. Type 0 uses the WAN port id as text (2 becomes "2"),
     * type 1 the network id, and types 2 and 3 the VPN id. A null type returns the plain copy, and
     * a type outside 0 to 3 is logged and yields null.
     */
    private StaticRoutingVO toStaticRoutingVO(OsgStaticRoutingPO staticRoutingPo) {
        StaticRoutingVO staticRoutingVO = new StaticRoutingVO();
        BeanUtils.copyProperties(staticRoutingPo, staticRoutingVO);

        if (staticRoutingVO.getInterfaceType() == null) {
            return staticRoutingVO;
        }

        switch (staticRoutingVO.getInterfaceType()) {
            case 0:
                // The WAN port id is stored as an Integer but exposed as a string interfaceId, and
                // it must be set whenever interfaceType is 0.
                staticRoutingVO.setInterfaceId(staticRoutingPo.getInterfaceWanPortId().toString());
                break;
            case 1:
                staticRoutingVO.setInterfaceId(staticRoutingPo.getInterfaceNetId());
                break;
            case 2:
            case 3:
                staticRoutingVO.setInterfaceId(staticRoutingPo.getVpnId());
                break;
            default:
                LOG.error("Invalid parameter [interfaceType],value:{}", staticRoutingVO.getInterfaceType());
                return null;
        }

        return staticRoutingVO;
    }

    /**
     * Checks a static route request and fills the entity. Destinations must be non-empty and each
     * one an IPv4 subnet; then the request is copied in. For interface routes only, the interface
     * is resolved by type and its id is stored in the matching typed field.
     */
    private OperationResponse validateStaticRouting(StaticRoutingVO staticRoutingVO, OsgStaticRoutingPO staticRoutingPo, String siteKey) {
        if (CollectionUtils.isEmpty(staticRoutingVO.getDestinations())) {
            return new OperationResponse(ErrorCode.SRC_DEST_NULL);
        }
        for (String destination : staticRoutingVO.getDestinations()) {
            Pattern p = Pattern
                    .compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])/(\\d|((1|2)\\d)|(30|31|32))\\b");
            Matcher m = p.matcher(destination);
            if (!m.matches()) {
                return new OperationResponse(ErrorCode.INVALID_IP_SUBNET);
            }
        }

        // The copy comes before the interface switch so that the typed ids set below are the final
        // values on the entity.
        BeanUtils.copyProperties(staticRoutingVO, staticRoutingPo);
        OperationResponse validatityCheck = OperationResponse.SUCCESS;
        // Other route types skip interface resolution. For interface routes, interfaceType must be
        // non-null because the switch unboxes it.
        if (TransmissionConstant.ROUTE_TYPE_INTERFACE.equals(staticRoutingVO.getRouteType())) {
            switch (staticRoutingVO.getInterfaceType()) {
                case 0:
                    // interfaceId must be integer text here; any other text makes parseInt throw
                    // NumberFormatException instead of returning an error response.
                    Integer wanPortId = Integer.parseInt(staticRoutingVO.getInterfaceId());
                    validatityCheck = checkWanPort(siteKey, wanPortId);
                    if (!validatityCheck.success()) {
                        return validatityCheck;
                    }
                    staticRoutingPo.setInterfaceWanPortId(wanPortId);
                    break;
                case 1:
                    // The network must exist with purpose "interface"; a network with another
                    // purpose is treated as not existing.
                    LanNetworkDO lnDo = lanNetworkRepository.findByIdAndPurpose(staticRoutingVO.getInterfaceId(), "interface");
                    if (lnDo == null) {
                        return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
                    }
                    staticRoutingPo.setInterfaceNetId(lnDo.getId());
                    break;
                case 2:
                case 3:
                    Optional<VpnDO> vpnDo = vpnRepository.findById(staticRoutingVO.getInterfaceId());
                    if (!vpnDo.isPresent()) {
                        return new OperationResponse(ErrorCode.VPN_NOT_EXISTED);
                    }
                    // A VPN is refused with PARAM_ERROR when its first client type equals the
                    // excluded type and its second equals either excluded second type; any other
                    // VPN is accepted and its id is stored.
                    if (CommonConstants.ROUTING_EXCLUDED_VPN_TYPE1.equals(vpnDo.get().getClientVpnType1())
                            && (CommonConstants.ROUTING_EXCLUDED_VPN_TYPE2.equals(vpnDo.get().getClientVpnType2())
                            || CommonConstants.ROUTING_EXCLUDED_VPN_TYPE2_OTHER.equals(vpnDo.get().getClientVpnType2()))) {
                        return OperationResponse.PARAM_ERROR;
                    } else {
                        staticRoutingPo.setVpnId(vpnDo.get().getId());
                    }
                    break;
                default:
                    LOG.error("Invalid parameter [interfaceType],value:{}", staticRoutingVO.getInterfaceType());
                    return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Checks one WAN port id against the site's Internet settings. A missing settings record gives
     * WANNETWORK_NOT_EXIST, and an id outside the wanPorts list gives PARAM_ERROR; for example,
     * with ports [1, 2], id 3 is rejected.
     */
    private OperationResponse checkWanPort(String siteKey, Integer wanPortId) {
        InternetDO internetDo = internetRepository.findInternetDOBySite(siteKey);
        if (internetDo == null) {
            return new OperationResponse(ErrorCode.WANNETWORK_NOT_EXIST);
        }
        if (!internetDo.getWanPorts().contains(wanPortId)) {
            return OperationResponse.PARAM_ERROR;
        }

        return OperationResponse.SUCCESS;

    }

    /**
     * List form of checkWanPort using containsAll: with site ports [1, 2], the request [1, 3]
     * fails and [2] passes. An empty request list passes, since containsAll of nothing is true.
     */
    private OperationResponse checkWanPorts(String siteKey, List<Integer> wanPortIds) {
        InternetDO internetDo = internetRepository.findInternetDOBySite(siteKey);
        if (internetDo == null) {
            return new OperationResponse(ErrorCode.WANNETWORK_NOT_EXIST);
        }
        if (!internetDo.getWanPorts().containsAll(wanPortIds)) {
            return OperationResponse.PARAM_ERROR;
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Same shape as the static-route grid: paging numbers plus the VPN-client flag, then one VO
     * per stored policy route.
     */
    private GridVO<PolicyRoutingVO> toPolicyRoutingGrid(long totalRows, int currentPage, int currentPageSize, List<PolicyRoutingDO> policyRoutings, String siteKey) {
        RoutingGridVO<PolicyRoutingVO> routingGridVo = new RoutingGridVO<>(totalRows, currentPage, currentPageSize);
        routingGridVo.setSupportVpnClient(gatewayCommonService.supportsRoutingVpnClient(siteKey));
        if (CollectionUtils.isEmpty(policyRoutings)) {
            return routingGridVo;
        }
        List<PolicyRoutingVO> vos = new ArrayList<>();
        for (PolicyRoutingDO policyRouting : policyRoutings) {
            vos.add(toPolicyRoutingVO(policyRouting));
        }
        routingGridVo.setData(vos);

        return routingGridVo;
    }

    /**
     * Exposes the interface as the WAN port id in text form when one is stored, and otherwise as
     * the VPN id, which may itself be null.
     */
    private PolicyRoutingVO toPolicyRoutingVO(PolicyRoutingDO policyRouting) {
        PolicyRoutingVO prvo = new PolicyRoutingVO();
        BeanUtils.copyProperties(policyRouting, prvo);
        if (policyRouting.getWanPortId() != null) {
            prvo.setInterfaceId(policyRouting.getWanPortId().toString());
        } else {
            prvo.setInterfaceId(policyRouting.getVpnId());
        }

        return prvo;
    }

    /**
     * Checks a policy route request and fills the entity. Protocols must be a non-empty subset of
     * the allowed set; the interface (a WAN port, or a VPN for types 2 and 3) must exist; every
     * source and destination condition id must resolve for its type.
     */
    private OperationResponse validatePolicyRouting(PolicyRoutingVO policyRoutingVo, PolicyRoutingDO prdo, String siteKey) {
        if (CollectionUtils.isEmpty(policyRoutingVo.getProtocols()) || !ProtocolConstant.POLICY_ROUTING_PROTOCOLS.containsAll(policyRoutingVo.getProtocols())) {
            return new OperationResponse(ErrorCode.PROTOCOLS_INVALID);
        }
        // A missing interfaceType defaults to 0, a WAN port, and the default is written into the
        // request object itself.
        if (policyRoutingVo.getInterfaceType() == null) {
            policyRoutingVo.setInterfaceType(0);
        }
        switch (policyRoutingVo.getInterfaceType()) {
            case 0:
                Integer wanPortId = Integer.parseInt(policyRoutingVo.getInterfaceId());
                OperationResponse validatityCheck = checkWanPort(siteKey, wanPortId);
                if (!validatityCheck.success()) {
                    return validatityCheck;
                }
                prdo.setWanPortId(wanPortId);
                break;
            // Types 2 and 3 are both looked up as VPNs; unlike static routes, no VPN client type
            // is excluded here.
            case 2:
            case 3:
                Optional<VpnDO> vpnDo = vpnRepository.findById(policyRoutingVo.getInterfaceId());
                if (!vpnDo.isPresent()) {
                    return new OperationResponse(ErrorCode.VPN_NOT_EXISTED);
                }
                prdo.setVpnId(policyRoutingVo.getInterfaceId());
                break;
            default:
                LOG.error("Invalid parameter [interfaceType],value:{}", policyRoutingVo.getInterfaceType());
                return OperationResponse.PARAM_ERROR;
        }
        // The interfaceType default applied above sits on the request object, so this copy carries
        // it to any same-named entity property along with the other matching fields.
        BeanUtils.copyProperties(policyRoutingVo, prdo);

        // Condition types are 0 for networks with purpose "interface", 1 for IP groups and 2 for
        // IP-port groups; conditions is a wildcard list because each branch returns a different
        // entity type.
        List<String> conditionIds = policyRoutingVo.getSourceIds();
        List<?> conditions;
        switch (policyRoutingVo.getSourceType()) {
            case 0:
                conditions = lanNetworkRepository.findByPurposeAndIdIn("interface", conditionIds);
                break;
            case 1:
            	conditions = ipGroupRepository.findByIdIn(conditionIds);
                break;
            case 2:
            	conditions = ipPortGroupRepository.findByIdIn(conditionIds);
                break;
            default:
                LOG.error("Invalid request parameter [sourceType],value:{}", policyRoutingVo.getSourceType());
                return new OperationResponse(ErrorCode.INVALID_SOURCE_TYPE);
        }
        // Only counts are compared: if 3 ids are sent and 2 are found, the result is
        // CONDITION_NOT_EXIST.
        if (conditions.size() < conditionIds.size()) {
            return new OperationResponse(ErrorCode.CONDITION_NOT_EXIST);
        }

        // The destination side reuses the same type mapping and count rule, with its own error
        // code for an unknown type.
        conditionIds = policyRoutingVo.getDestinationIds();
        switch (policyRoutingVo.getDestinationType()) {
            case 0:
                conditions = lanNetworkRepository.findByPurposeAndIdIn("interface", conditionIds);
                break;
            case 1:
                conditions = ipGroupRepository.findByIdIn(conditionIds);
                break;
            case 2:
                conditions = ipPortGroupRepository.findByIdIn(conditionIds);
                break;
            default:
                LOG.error("Invalid request parameter [destinationType],value:{}", policyRoutingVo.getDestinationType());
                return new OperationResponse(ErrorCode.INVALID_DESTINATION_TYPE);
        }
        if (conditions.size() < conditionIds.size()) {
            return new OperationResponse(ErrorCode.CONDITION_NOT_EXIST);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Plain grid with no VPN-client flag; each rule is converted by a property copy.
     */
    private GridVO<BandwidthCtrlRuleVO> toBandwidthCtrlRuleGrid(long totalRows, int currentPage, int currentPageSize, List<BandwidthCtrlRuleDO> bandwidthCtrlRules) {
        GridVO<BandwidthCtrlRuleVO> grideVO = new GridVO<>(totalRows, currentPage, currentPageSize);
        if (CollectionUtils.isEmpty(bandwidthCtrlRules)) {
            return grideVO;
        }
        List<BandwidthCtrlRuleVO> vos = new ArrayList<>();
        for (BandwidthCtrlRuleDO bandwidthCtrlRule : bandwidthCtrlRules) {
            vos.add(toBandwidthCtrlRuleVO(bandwidthCtrlRule));
        }
        grideVO.setData(vos);

        return grideVO;
    }

    private BandwidthCtrlRuleVO toBandwidthCtrlRuleVO(BandwidthCtrlRuleDO bandwidthCtrlRuleDo) {
        BandwidthCtrlRuleVO bandwidthCtrlRuleVO = new BandwidthCtrlRuleVO();
        BeanUtils.copyProperties(bandwidthCtrlRuleDo, bandwidthCtrlRuleVO);

        return bandwidthCtrlRuleVO;
    }

    /**
     * Checks a bandwidth-control rule request and fills the entity. Every WAN port id must belong
     * to the site; then the request is copied in, and the source ids must all resolve. Only type 0
     * (networks with purpose "interface") and type 1 (IP groups) are accepted.
     */
    private OperationResponse validateBandwidthCtrlRule(BandwidthCtrlRuleVO bandwidthCtrlRuleVo, BandwidthCtrlRuleDO bcrdo, String siteKey) {
        OperationResponse validatityCheck = checkWanPorts(siteKey, bandwidthCtrlRuleVo.getWanPortIds());
        if (!validatityCheck.success()) {
            return validatityCheck;
        }
        BeanUtils.copyProperties(bandwidthCtrlRuleVo, bcrdo);

        List<String> conditionIds = bandwidthCtrlRuleVo.getSourceIds();

        switch (bandwidthCtrlRuleVo.getSourceType()) {
            case 0:
                List<LanNetworkDO> conditionInterfaces = lanNetworkRepository.findByPurposeAndIdIn("interface", conditionIds);
                // As with policy routes, a shortfall in found entities against requested ids means
                // at least one condition does not exist.
                if (conditionInterfaces.size() < conditionIds.size()) {
                    return new OperationResponse(ErrorCode.CONDITION_NOT_EXIST);
                }
                break;
            case 1:
                List<IPGroupDO> conditionIpGroups = ipGroupRepository.findByIdIn(conditionIds);
                if (conditionIpGroups.size() < conditionIds.size()) {
                    return new OperationResponse(ErrorCode.CONDITION_NOT_EXIST);
                }
                break;
            default:
                LOG.error("Invalid request parameter [sourceType],value:{}", bandwidthCtrlRuleVo.getSourceType());
                return new OperationResponse(ErrorCode.INVALID_SOURCE_TYPE);

        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Plain grid of session-limit rule VOs, each built by a property copy; an empty or null list
     * gives a grid with no data set.
     */
    private GridVO<SessionLimitRuleVO> toSessionLimitRuleGrid(
            long totalRows, int currentPage, int currentPageSize, List<SessionLimitRuleDO> sessionLimitRules) {
        GridVO<SessionLimitRuleVO> grideVO = new GridVO<>(totalRows, currentPage, currentPageSize);
        if (CollectionUtils.isEmpty(sessionLimitRules)) {
            return grideVO;
        }
        List<SessionLimitRuleVO> vos = new ArrayList<>();
        for (SessionLimitRuleDO sessionLimitRule : sessionLimitRules) {
            vos.add(toSessionLimitRuleVO(sessionLimitRule));
        }
        grideVO.setData(vos);

        return grideVO;
    }

    private SessionLimitRuleVO toSessionLimitRuleVO(SessionLimitRuleDO sessionLimitRuleDo) {
        SessionLimitRuleVO sessionLimitRuleVO = new SessionLimitRuleVO();
        BeanUtils.copyProperties(sessionLimitRuleDo, sessionLimitRuleVO);

        return sessionLimitRuleVO;
    }

    /**
     * Checks that each source id of a session-limit rule exists, as a network with purpose
     * "interface" for type 0 or an IP group for type 1. It also checks that no other rule already
     * uses any of them; the rule's own id is excluded, so an edit does not clash with itself.
     */
    private OperationResponse validateSessionLimitRule(SessionLimitRuleVO sessionLimitRuleVo, SessionLimitRuleDO sessionLimitRulePo) {
        List<String> conditionIds = sessionLimitRuleVo.getSourceIds();
        switch (sessionLimitRuleVo.getSourceType()) {
            case 0:
                List<LanNetworkDO> conditionInterfaces = lanNetworkRepository.findByPurposeAndIdIn("interface", conditionIds);
                if (conditionInterfaces.size() < conditionIds.size()) {
                    return new OperationResponse(ErrorCode.CONDITION_NOT_EXIST);
                }
                // The clash check uses ids returned by the lookup. For example, if rule A already
                // lists network N, adding rule B with N gives CONFLICT_SRC_NET, while re-saving A
                // with N passes.
                List<String> interfaceIds = conditionInterfaces.stream().map(LanNetworkDO::getId).collect(Collectors.toList());
                boolean ifExists = sessionLimitRuleRepository.existsBySourceIdsInAndIdNot(interfaceIds, sessionLimitRulePo.getId());
                if (ifExists) {
                    return new OperationResponse(ErrorCode.CONFLICT_SRC_NET);
                }
                break;
            case 1:
                List<IPGroupDO> conditionIpGroups = ipGroupRepository.findByIdIn(conditionIds);
                if (conditionIpGroups.size() < conditionIds.size()) {
                    return new OperationResponse(ErrorCode.CONDITION_NOT_EXIST);
                }
                List<String> ipGroupIds = conditionIpGroups.stream().map(IPGroupDO::getId).collect(Collectors.toList());
                boolean ifExist = sessionLimitRuleRepository.existsBySourceIdsInAndIdNot(ipGroupIds, sessionLimitRulePo.getId());
                if (ifExist) {
                    return new OperationResponse(ErrorCode.CONFLICT_SRC_IPG);
                }
                break;
            default:
                LOG.error("Invalid request parameter [sourceType],value:{}", sessionLimitRuleVo.getSourceType());
                return new OperationResponse(ErrorCode.INVALID_SOURCE_TYPE);

        }

        return OperationResponse.SUCCESS;

    }

    /**
     * Checks a port-forwarding request: all its WAN port ids must belong to the site. When the
     * source is limited, it must list between 1 and 16 addresses, each an IPv4 subnet, so 17
     * addresses give INVALID_LIMIT_ADDRESS.
     */
    private OperationResponse validatePortForwarding(PortForwardingVO portForwardingVo, String siteKey) {
        OperationResponse validatityCheck = checkWanPorts(siteKey, portForwardingVo.getInterfaceWanPortId());
        if (!validatityCheck.success()) {
            return validatityCheck;
        }
        if (TransmissionConstant.FROM_LIMITED.equals(portForwardingVo.getFrom())) {
            if (CollectionUtils.isEmpty(portForwardingVo.getLimitedAddresses()) || portForwardingVo.getLimitedAddresses().size() > 16) {
                return new OperationResponse(ErrorCode.INVALID_LIMIT_ADDRESS);
            }
            // Same subnet pattern as for static-route destinations; each piece ends in a backslash
            // and the next begins with a dot, so the joins form escaped dots.
            Pattern p = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\" +
                    ".((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\" +
                    ".((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\" +
                    ".((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])/(\\d|((1|2)\\d)|(30|31|32))\\b");
            for (String limitedAddress : portForwardingVo.getLimitedAddresses()) {
                Matcher m = p.matcher(limitedAddress);
                if (!m.matches()) {
                    return new OperationResponse(ErrorCode.INVALID_IP_SUBNET);
                }
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Plain grid of port-forwarding VOs; an empty or null list returns the grid with only the
     * paging numbers.
     */
    private GridVO<PortForwardingVO> toPortForwardingGrid(long totalRows, int currentPage, int currentPageSize, List<PortForwardingDO> portForwardings) {
        GridVO<PortForwardingVO> grideVO = new GridVO<>(totalRows, currentPage, currentPageSize);
        if (CollectionUtils.isEmpty(portForwardings)) {
            return grideVO;
        }
        List<PortForwardingVO> vos = new ArrayList<>();
        for (PortForwardingDO portForwarding : portForwardings) {
            vos.add(toPortForwardingVO(portForwarding));
        }
        grideVO.setData(vos);

        return grideVO;
    }

    private PortForwardingVO toPortForwardingVO(PortForwardingDO portForwarding) {
        PortForwardingVO portForwardingVO = new PortForwardingVO();
        BeanUtils.copyProperties(portForwarding, portForwardingVO);

        return portForwardingVO;
    }

    /**
     * Converts speed-test results into bandwidth port settings, returning null for empty input.
     * Results that toBandwidthPortSetting rejects are skipped, so the list may be empty even when
     * input was not.
     */
    private List<BandwidthPortSettingVO> toBandwidthPortSettings(List<SpeedTestResultInfo> speedTestResultInfos) {
        if (CollectionUtils.isEmpty(speedTestResultInfos)) {
            return null;
        }
        List<BandwidthPortSettingVO> bandwidthPortSettingVOS = new ArrayList<>();
        for (SpeedTestResultInfo speedTestResultInfo : speedTestResultInfos) {
            BandwidthPortSettingVO bandwidthPortSettingVO = this.toBandwidthPortSetting(speedTestResultInfo);
            if (bandwidthPortSettingVO != null) {
                bandwidthPortSettingVOS.add(bandwidthPortSettingVO);
            }
        }
        return bandwidthPortSettingVOS;
    }

    /**
     * A result is used only when its status equals 1 and both down and up values are present. The
     * port id, down value and up value go to the port id and downstream and upstream bandwidth,
     * and both unit fields get the fixed code 2.
     */
    private BandwidthPortSettingVO toBandwidthPortSetting(SpeedTestResultInfo speedTestResultInfo) {
        if (speedTestResultInfo == null) {
            return null;
        }
        if (!Objects.equals(speedTestResultInfo.getStatus(), 1)) {
            return null;
        }
        if (speedTestResultInfo.getDown() == null || speedTestResultInfo.getUp() == null) {
            return null;
        }

        BandwidthPortSettingVO bandwidthPortSettingVO = new BandwidthPortSettingVO();
        bandwidthPortSettingVO.setPortId(speedTestResultInfo.getPortId());
        bandwidthPortSettingVO.setDownstreamBandwidth(speedTestResultInfo.getDown());
        bandwidthPortSettingVO.setDownstreamBandwidthUnit(2);
        bandwidthPortSettingVO.setUpstreamBandwidth(speedTestResultInfo.getUp());
        bandwidthPortSettingVO.setUpstreamBandwidthUnit(2);
        return bandwidthPortSettingVO;
    }

    /**
     * Setter injection for the service that stores and reorders rules; every add, edit, delete and
     * sort path depends on it.
     */
    public void setTransmissionService(TransmissionService transmissionService) {
        this.transmissionService = transmissionService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    /**
     * Setter for the sender used by the ALG, session-limit and bandwidth-control updates whenever
     * the site has a gateway.
     */
    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    /**
     * Setter for the service both routing grid builders use to set the VPN-client support flag.
     */
    public void setGatewayCommonService(GatewayCommonService gatewayCommonService) {
        this.gatewayCommonService = gatewayCommonService;
    }
}
