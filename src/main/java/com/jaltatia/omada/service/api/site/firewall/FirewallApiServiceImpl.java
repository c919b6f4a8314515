/*
 * Serves site-level firewall API calls for ACLs, URL filtering rules, attack-defense settings and
 * the gateway firewall configuration, and also lists the site's switches with live status. Each
 * public method checks its input and, where the method writes a record, stamps the site key (and
 * the path id) on the request VO. It then either hands the work to AclService or
 * UrlFilteringService, or reads and writes the repositories itself. Attack-defense and
 * firewall-config writes run inside the inherited siteWriteLocked wrapper: they save the record
 * under any stored id, encode it and push it to the site's gateway through OsgSetMsgService. Query
 * methods build a Grid filtered by site and device type, then map each page of entities into VOs.
 */
package com.jaltatia.omada.service.api.site.firewall;

import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.FirewallApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.AclVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.AttackDefenseVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.FirewallConfigVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.UrlFilteringVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed.AclPortVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed.EtherTypeVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswLagVO;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AclProtocol;
import com.jaltatia.omada.common.constant.ConnectionState;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.message.manage.config.osg.AttackDefenseConfig;
import com.jaltatia.omada.device.message.manage.config.osg.FirewallConfig;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.AttackDefenseEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.FirewallEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.FirewallConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.AclPortDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AttackDefenseDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.AttackDefenseRepository;
import com.jaltatia.omada.domain.repository.omada.site.FirewallConfigRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.manager.cache.initdata.Data;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.service.api.impl.OswDevCapVO;
import com.jaltatia.omada.service.api.impl.OswDeviceMiscVO;
import com.jaltatia.omada.service.api.impl.SwitchDetailVO;
import com.jaltatia.omada.service.device.osg.GatewayCommonService;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.firewall.service.UrlFilteringService;
import com.jaltatia.omada.service.vo.firewall.AclGridVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class FirewallApiServiceImpl extends LockWrapperService implements FirewallApiService {

    private static final Logger LOG = LoggerFactory.getLogger(FirewallApiServiceImpl.class);

    @Autowired
    private AttackDefenseRepository attackDefenseRepository;

    @Autowired
    private UrlFilteringRepository urlFilteringRepository;

    @Autowired
    private AclRepository aclRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private SwitchRepository switchRepository;

    @Autowired
    private OswLagRepository oswLagRepository;

    @Autowired
    private ApRepository apRepository;

    @Autowired
    private FirewallConfigRepository firewallConfigRepository;

    private AclService aclService;

    private UrlFilteringService urlFilteringService;

    private OsgSetMsgService osgSetMsgService;

    private GatewayCommonService gatewayCommonService;

    /**
     * Creates an ACL in four steps: it binds the VO to the site, rejects reserved names, runs
     * validateAcl, and only then delegates to aclService.addAcl.
     */
    @Override
    public OperationResponse createAcl(@VO AclVO aclVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == aclVO) {
            LOG.warn("Invalid request parameter [aclVO], aclVO is null");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        // Clearing any client-supplied id means the request always describes a new entry, whatever
        // id the body carried.
        aclVO.setId(null);
        aclVO.setSite(siteKey);
        // Any name containing "_reverse" is refused with POLICY_NAME. For example, "lan_reverse"
        // and "x_reverse_y" both fail here, before protocol validation runs.
        if (aclVO.getName().contains("_reverse")) {
            return new OperationResponse(ErrorCode.POLICY_NAME);
        }
        OperationResponse operationResponse = validateAcl(aclVO);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        return aclService.addAcl(aclVO);
    }

    /**
     * The type value picks the device family: 0 is gateway, 1 is switch, 2 is AP. Each list first
     * requires a device of that family in the site, and any other value returns PARAM_ERROR. The
     * result is an AclGridVO page of that type's rules.
     */
    @Override
    public OperationResponse queryAclList(@PathParam(value = "siteKey") String siteKey, @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO, Integer type) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryData(queryDataVO);
        // Ascending index is added to whatever sort the request carried, so rules come back in
        // their stored order.
        queryData.addQuerySort("index", SortDirection.ASC);
        Grid grid = new Grid(queryData);
        grid.initSiteFilter(siteKey);
        // type is an Integer, so the branches compare it with equals rather than ==.
        if (type.equals(0)) {
            if (!gatewayRepository.existsByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteKey)) {
                return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
            }
            grid.addFilter("type", 0, QueryFilter.FilterType.eq);
        } else if (type.equals(1)) {
            if (!switchRepository.existsByTypeAndSite(DeviceTypeEnum.SWITCH.getType(), siteKey)) {
                return new OperationResponse(ErrorCode.SWITCH_DOES_NOT_EXIST);
            }
            grid.addFilter("type", 1, QueryFilter.FilterType.eq);
        } else if (type.equals(2)) {
            if (!apRepository.existsBySiteAndType(siteKey, DeviceTypeEnum.AP.getType())) {
                return new OperationResponse(ErrorCode.AP_DOES_NOT_EXIST);
            }
            grid.addFilter("type", 2, QueryFilter.FilterType.eq);
        } else {
            return OperationResponse.PARAM_ERROR;
        }

        // getGrid returns a Grid that holds the matched rows, the total count and the page the
        // repository actually used; that page feeds buildAclGrid.
        grid = aclRepository.getGrid(grid);
        AclGridVO<AclVO> aclGridVO = buildAclGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize(), grid.getData());

        // Only the gateway list carries the aclDisable flag. ObjectUtils.equals compares the boxed
        // value with 0 in a null-safe way.
        if (ObjectUtils.equals(0, type)) {
            aclGridVO.setAclDisable(gatewayCommonService.isAclDisabled(siteKey));
        }

        return new OperationResponse(ErrorCode.OK, aclGridVO);
    }

    /**
     * The ACL id comes from the path and overrides any id in the body. biDirectional is forced to
     * false before validation, so the bidirectional checks that validateAcl applies to types 0 and
     * 2 never reject an update.
     */
    @Override
    public OperationResponse updateAcl(@VO AclVO aclVO, @PathParam(value = "siteKey") String siteKey, @PathParam(value = "aclId") String aclId) {
        if (null == aclVO || null == aclId) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        aclVO.setId(aclId);
        aclVO.setSite(siteKey);
        aclVO.setBiDirectional(false);
        OperationResponse operationResponse = validateAcl(aclVO);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        return aclService.editAcl(aclVO);
    }

    /**
     * Only checks that both keys are non-empty. Whether the ACL exists is left to
     * aclService.deleteAcl.
     */
    @Override
    public OperationResponse deleteAcl(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "aclId") String aclId) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(aclId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        return aclService.deleteAcl(siteKey, aclId);
    }

    /**
     * The sort request is bound to the site and passed on whole; this method does not inspect the
     * new index order.
     */
    @Override
    public OperationResponse sortAcls(@VO DragSortIndexVO dragSortIndexVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == dragSortIndexVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        dragSortIndexVO.setSite(siteKey);
        return aclService.sortAcls(dragSortIndexVO);
    }

    /**
     * Validation runs before the site and id are set because validateUrlFiltering also writes the
     * VO's type field from its sourceType. The service therefore receives a VO that already
     * carries AP or gateway as its type.
     */
    @Override
    public OperationResponse createUrlFiltering(@VO UrlFilteringVO urlFilteringVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == urlFilteringVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        OperationResponse operationResponse = validateUrlFiltering(urlFilteringVO);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        urlFilteringVO.setSite(siteKey);
        urlFilteringVO.setId(null);
        return urlFilteringService.addUrlFiltering(urlFilteringVO);
    }

    /**
     * Here type is a string matched against the type values of DeviceTypeEnum.AP and
     * DeviceTypeEnum.GATEWAY. Any other value, switches included, gives PARAM_ERROR, and unlike
     * queryAclList no device-existence check is made.
     */
    @Override
    public OperationResponse queryUrlFilterings(@PathParam(value = "siteKey") String siteKey, @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO, String type) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData queryData = QueryDataVO.transQueryData(queryDataVO);
        queryData.addQuerySort("index", SortDirection.ASC);
        Grid grid = new Grid(queryData);
        grid.initSiteFilter(siteKey);
        if (DeviceTypeEnum.AP.getType().equals(type)) {
            grid.addFilter("type", DeviceTypeEnum.AP.getType(), QueryFilter.FilterType.eq);
        } else if (DeviceTypeEnum.GATEWAY.getType().equals(type)) {
            grid.addFilter("type", DeviceTypeEnum.GATEWAY.getType(), QueryFilter.FilterType.eq);
        } else {
            return OperationResponse.PARAM_ERROR;
        }
        grid = urlFilteringRepository.getGrid(grid);
        GridVO<UrlFilteringVO> gridVO = buildUrlFilteringGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize(), grid.getData());
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Validation runs first and rewrites the VO's type from sourceType; the path id then replaces
     * any id in the body before editUrlFiltering.
     */
    @Override
    public OperationResponse updateUrlFiltering(@VO UrlFilteringVO urlFilteringVO, @PathParam(value = "siteKey") String siteKey, @PathParam(value = "urlfilteringId") String urlfilteringId) {
        if (null == urlFilteringVO || null == urlfilteringId) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        OperationResponse operationResponse = validateUrlFiltering(urlFilteringVO);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        urlFilteringVO.setSite(siteKey);
        urlFilteringVO.setId(urlfilteringId);
        return urlFilteringService.editUrlFiltering(urlFilteringVO);
    }

    @Override
    public OperationResponse deleteUrlFiltering(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "urlfilteringId") String urlfilteringId) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(urlfilteringId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        return urlFilteringService.deleteUrlFiltering(siteKey, urlfilteringId);
    }

    @Override
    public OperationResponse sortUrlFilterings(@VO DragSortIndexVO dragSortIndexVO, @PathParam(value = "siteKey") String siteKey) {
        if (null == dragSortIndexVO) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        dragSortIndexVO.setSite(siteKey);
        return urlFilteringService.sortUrlFilterings(dragSortIndexVO);
    }

    /**
     * Reads the record stored under the fixed key "attackDefense" for the site and copies its bean
     * properties into a fresh VO. The read runs inside siteWriteLocked and is unwrapped with
     * get().
     */
    @Override
    public OperationResponse getAttackDefense(@PathParam(value = "siteKey") String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        return siteWriteLocked(siteKey, () -> {
            AttackDefenseDO attackDefenseDO = attackDefenseRepository.findByKeyAndSite("attackDefense", siteKey);
            AttackDefenseVO attackDefenseVO = new AttackDefenseVO();
            BeanUtils.copyProperties(attackDefenseDO, attackDefenseVO);
            return new OperationResponse(ErrorCode.OK, attackDefenseVO);
        }).get();
    }

    /**
     * Validation happens outside the lock. Inside it the setting is persisted first and pushed to
     * the gateway second, so a site with no gateway still gets its stored setting updated.
     */
    @Override
    public OperationResponse updateAttackDefense(@VO AttackDefenseVO attackDefenseVO, @PathParam(value = "siteKey") String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        OperationResponse operationResponse = validateAttackDefense(attackDefenseVO);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        return siteWriteLocked(siteKey, () -> {
            // A new DO is built from the VO each time, so the stored record carries only what the
            // VO supplied plus site, key and id.
            AttackDefenseDO attackDefenseDO = new AttackDefenseDO();
            BeanUtils.copyProperties(attackDefenseVO, attackDefenseDO);
            attackDefenseDO.setSite(siteKey);
            attackDefenseDO.setKey("attackDefense");
            // Reusing the stored id makes save overwrite the site's single attack-defense record
            // instead of adding a second one with the same key.
            AttackDefenseDO exist = attackDefenseRepository.findByKeyAndSite("attackDefense", siteKey);
            if (exist != null) {
                attackDefenseDO.setId(exist.getId());
            }
            attackDefenseRepository.save(attackDefenseDO);
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteKey);
            if (gatewayDO != null) {
                // The message is encoded from the saved DO, not from the VO, so the gateway
                // receives the same values that were persisted.
                AttackDefenseConfig config = AttackDefenseEncoder.toAttackDefenseConfig(attackDefenseDO);
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_ATTACK_DEFENSE, config, gatewayDO.getMac(), null);
            }
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Returns the same defaults for every site, taken from the attackDefense entry under
     * siteSetting in the cached init data. It fails with GENERAL_ERROR only when that data or its
     * siteSetting is missing.
     */
    @Override
    public OperationResponse getInitAttackDefense(@PathParam(value = "siteKey") String siteKey) {
        Data initData = InitDataCache.getInitData();
        if (initData == null || initData.getSiteSetting() == null) {
            LOG.error("Failed to load InitData.json.");
            return OperationResponse.GENERAL_ERROR;
        }
        AttackDefenseDO attackDefenseDO = initData.getSiteSetting().getAttackDefense();
        AttackDefenseVO attackDefenseVO = new AttackDefenseVO();
        BeanUtils.copyProperties(attackDefenseDO, attackDefenseVO);
        return new OperationResponse(ErrorCode.OK, attackDefenseVO);
    }

    /**
     * The seven ipopt flags are required only while ipOptionEnable is on. With it off, any of them
     * may be null and the check passes.
     */
    private OperationResponse validateAttackDefense(AttackDefenseVO attackDefenseVO) {
        if (attackDefenseVO.getIpOptionEnable()) {
            boolean validate = (attackDefenseVO.getIpoptSecureEnable() != null
                    && attackDefenseVO.getIpoptLooseRouteEnable() != null
                    && attackDefenseVO.getIpoptStrictRouteEnable() != null
                    && attackDefenseVO.getIpoptRecordRouteEnable() != null
                    && attackDefenseVO.getIpoptStreamEnable() != null
                    && attackDefenseVO.getIpoptTimestampEnable() != null
                    && attackDefenseVO.getIpoptNoopEnable() != null);
            if (!validate) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * A request with both page and page size equal to 0 skips paging and returns every switch in
     * the site in a map under "data". Any other request gets a Grid page, and it is sorted by name
     * ascending when the request gave no sort.
     */
    @Override
    public OperationResponse querySwitches(@PathParam(value = "siteKey") String siteKey,
                                           @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if (queryDataVO.getCurrentPage() == 0 && queryDataVO.getCurrentPageSize() == 0) {
            return listAllSwitches(siteKey);
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "switchSetting");
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        }
        Grid grid = new Grid(queryData);
        grid.initSiteFilter(siteKey);
        grid.addFilter("type", DeviceTypeEnum.SWITCH.getType(), QueryFilter.FilterType.eq);
        grid = switchRepository.getGrid(grid);

        GridVO<SwitchDetailVO> gridVO = buildSwitchGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize(), grid.getData());
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * The checks run in a fixed order: site key, gateway presence, then firewall support. When
     * nothing is stored for the site, the encoder's default config is returned but not saved.
     */
    @Override
    public OperationResponse getFirewallConfig(String site) {
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (!gatewayRepository.existsByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site)) {
            return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
        }
        if (!isFirewallSupported(site)) {
            return new OperationResponse(ErrorCode.NOT_SUPPORT_FIREWALL_CONFIG);
        }
        return siteWriteLocked(site, () -> {
            FirewallConfigPO firewallConfigPO = firewallConfigRepository.findBySite(site);
            if (firewallConfigPO == null) {
                firewallConfigPO = FirewallEncoder.defaultFirewallConfigPO();
            }
            FirewallConfigVO firewallConfigVO = new FirewallConfigVO();
            BeanUtils.copyProperties(firewallConfigPO, firewallConfigVO);
            return new OperationResponse(ErrorCode.OK, firewallConfigVO);
        }).get();

    }

    /**
     * The support check runs before the gateway lookup, the reverse of getFirewallConfig. The
     * gateway is fetched outside the lock because its MAC is the target of the message sent inside
     * it.
     */
    @Override
    public OperationResponse updateFirewallConfig(FirewallConfigVO firewallConfigVO, String site) {
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (!isFirewallSupported(site)) {
            return new OperationResponse(ErrorCode.NOT_SUPPORT_FIREWALL_CONFIG);
        }
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gatewayDO == null) {
            return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
        }

        return siteWriteLocked(site, () -> {
            FirewallConfigPO firewallConfigPO = new FirewallConfigPO();
            BeanUtils.copyProperties(firewallConfigVO, firewallConfigPO);
            firewallConfigPO.setSite(site);
            // When a record exists, its id and mac replace whatever the copy from the VO set, so
            // save updates the existing document and keeps its mac.
            FirewallConfigPO exist = firewallConfigRepository.findBySite(site);
            if (exist != null) {
                firewallConfigPO.setId(exist.getId());
                firewallConfigPO.setMac(exist.getMac());
            }
            firewallConfigRepository.save(firewallConfigPO);
            FirewallConfig config = FirewallEncoder.toFirewallConfig(firewallConfigPO);
            // The pushed config is encoded from the saved PO, so what the gateway receives matches
            // the stored record.
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_FIREWALL_CONFIG, config, gatewayDO.getMac(), null);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Returns the encoder's built-in defaults; the site key does not affect the result and nothing
     * is read or written.
     */
    @Override
    public OperationResponse getDefaultFirewallConfig(@PathParam(value = "siteKey") String siteKey) {
        FirewallConfigPO firewallConfigPO = FirewallEncoder.defaultFirewallConfigPO();
        FirewallConfigVO firewallConfigVO = new FirewallConfigVO();
        BeanUtils.copyProperties(firewallConfigPO, firewallConfigVO);
        return new OperationResponse(ErrorCode.OK, firewallConfigVO);
    }

    /**
     * Support means the site's gateway reports a FIREWALL_CONFIG component value equal to that
     * component's version. The comparison is null-safe, so a null value fails unless the version
     * is also null.
     */
    private boolean isFirewallSupported(String site) {
        return ObjectUtils.equals(gatewayCommonService.getComponentValue(site, GatewayComponent.FIREWALL_CONFIG.getName()), GatewayComponent.FIREWALL_CONFIG.getVersion());
    }

    /**
     * The map holds only the "data" key, so it is sized for a single entry. Each switch goes
     * through the same toSwitchDetailVO mapping used by the paged grid.
     */
    private OperationResponse listAllSwitches(String siteKey) {
        List<SwitchDO> switchSettingDOs = switchRepository.findByTypeAndSite(DeviceTypeEnum.SWITCH.getType(), siteKey);
        List<SwitchDetailVO> switchDetailVOs = new ArrayList<>(switchSettingDOs.size());
        for (SwitchDO switchDO : switchSettingDOs) {
            switchDetailVOs.add(toSwitchDetailVO(switchDO));
        }
        Map<String, Object> map = new HashMap<>(2);
        map.put("data", switchDetailVOs);
        return new OperationResponse(ErrorCode.OK, map);
    }

    /**
     * With null or empty content, the grid is returned holding only its counts and no data list.
     */
    private GridVO<SwitchDetailVO> buildSwitchGrid(long totalRows, int currentPage, int currentPageSize, List<SwitchDO> content) {
        GridVO<SwitchDetailVO> gridVO = new GridVO<>(totalRows, currentPage, currentPageSize);

        if (CollectionUtils.isEmpty(content)) {
            return gridVO;
        }
        List<SwitchDetailVO> switchDetails = new ArrayList<>();
        for (SwitchDO switchDO : content) {
            switchDetails.add(toSwitchDetailVO(switchDO));
        }
        gridVO.setData(switchDetails);
        return gridVO;
    }


    /**
     * Builds one switch row from several sources. It copies the stored properties, keeps only
     * portNum from deviceMisc, adds device capabilities and the switch's LAGs from one repository
     * query per switch, then overlays live status from RealTimeDeviceCache.
     */
    private SwitchDetailVO toSwitchDetailVO(SwitchDO switchDO) {
        if (switchDO == null) {
            return null;
        }
        SwitchDetailVO switchDetailVO = new SwitchDetailVO();
        BeanUtils.copyProperties(switchDO, switchDetailVO);
        // A misc VO is always attached, even when the DO has none, so the row never has a null
        // deviceMisc.
        OswDeviceMiscVO oswDeviceMiscVO = new OswDeviceMiscVO();
        if (switchDO.getDeviceMisc() != null) {
            oswDeviceMiscVO.setPortNum(switchDO.getDeviceMisc().getPortNum());
        }
        switchDetailVO.setDeviceMisc(oswDeviceMiscVO);
        switchDetailVO.setDevCap(OswDevCapVO.fromDO(switchDO.getDevCap()));
        List<OswLagDO> byId = oswLagRepository.findBySiteAndSwitchMac(switchDO.getSite(), switchDO.getMac());
        List<OswLagVO> lagVOS = new ArrayList<>();
        if (!CollectionUtils.isEmpty(byId)) {
            // LAGs with no ports are left out of the row, so lags may hold fewer entries than the
            // repository returned.
            for (OswLagDO lag : byId) {
                if (!CollectionUtils.isEmpty(lag.getPorts())) {
                    OswLagVO oswLagVO = new OswLagVO();
                    BeanUtils.copyProperties(lag, oswLagVO);
                    lagVOS.add(oswLagVO);
                }
            }
        }
        switchDetailVO.setLags(lagVOS);
        // The cast expects the cache entry for this MAC to be a RealTimeSwitch. A missing entry is
        // handled below.
        RealTimeSwitch switchCache = (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchDO.getMac());
        if (switchCache != null) {
            switchDetailVO.setStatus(switchCache.getStatus().getValue());
            switchDetailVO.setStatusCategory(switchCache.getStatus().getCategory().getCode());
            switchDetailVO.setFanStatus(switchCache.getFanStatus());
        } else {
            switchDetailVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            switchDetailVO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        }
        // The license check in fillCloudActive runs only when OmadacType reports a cloud-based
        // controller.
        if (OmadacType.isCloudBase()) {
            fillCloudActive(switchDetailVO);
        }
        return switchDetailVO;
    }

    /**
     * Overwrites active only for switches whose status category matches the DISCONNECTED or
     * ISOLATED connection-state code and whose site is not "PENDING-SITE"; all other rows keep the
     * copied value. For example, a switch with no cache entry gets the DISCONNECTED category above
     * and is looked up in DeviceLicenseCache.
     */
    private void fillCloudActive(SwitchDetailVO switchDetailVO) {
        boolean offline = Objects.equals(ConnectionState.DISCONNECTED.getCode(), switchDetailVO.getStatusCategory())
                || Objects.equals(ConnectionState.ISOLATED.getCode(), switchDetailVO.getStatusCategory());
        if (offline && !Objects.equals("PENDING-SITE", switchDetailVO.getSite())) {
            switchDetailVO.setActive(DeviceLicenseCache.isActive(switchDetailVO.getMac()));
        }
    }

    /**
     * Rules are checked in order: protocols, then the protocol requirement for type-2 endpoints,
     * then both id lists, then the per-type limits. The first failure is returned.
     */
    private OperationResponse validateAcl(AclVO aclVO) {
        // Protocols must be a non-empty subset of AclProtocol.SUPPORTED; an empty list fails here
        // before any endpoint check.
        if (CollectionUtils.isEmpty(aclVO.getProtocols()) || !AclProtocol.SUPPORTED.containsAll(aclVO.getProtocols())) {
            return new OperationResponse(ErrorCode.PROTOCOLS_INVALID);
        }
        // a source or destination of type 2 needs at least one of these protocols
        if (((2 == aclVO.getSourceType() || 2 == aclVO.getDestinationType())
                && !aclVO.getProtocols().contains(AclProtocol.ALL) && !aclVO.getProtocols().contains(AclProtocol.TCP)
                && !aclVO.getProtocols().contains(AclProtocol.UDP))) {
            return OperationResponse.PARAM_ERROR;
        }
        // Both the source id list and the destination id list must be non-empty.
        if (CollectionUtils.isEmpty(aclVO.getSourceIds()) || CollectionUtils.isEmpty(aclVO.getDestinationIds())) {
            return new OperationResponse(ErrorCode.SRC_DEST_NULL);
        }
        // For type 0, source types 3 and 4, destination types 0, 3 and 4, and bidirectional are
        // all rejected. For type 1, only type 4 is rejected, on either side. For type 2, type 3 on
        // either side, destination type 4, and bidirectional are rejected. For example, type 0
        // with source 1, destination 2 and protocols [TCP] passes, while the same rule with
        // destination 0 fails.
        switch (aclVO.getType()) {
            case 0:
                if (aclVO.getSourceType() == 3 || aclVO.getSourceType() == 4
                        || aclVO.getDestinationType() == 0 || aclVO.getDestinationType() == 3
                        || aclVO.getDestinationType() == 4
                        || Boolean.TRUE.equals(aclVO.getBiDirectional())) {
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            case 1:
                if (aclVO.getSourceType() == 4 || aclVO.getDestinationType() == 4) {
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            case 2:
                if (aclVO.getSourceType() == 3 || aclVO.getDestinationType() == 3
                        || aclVO.getDestinationType() == 4
                        || Boolean.TRUE.equals(aclVO.getBiDirectional())) {
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            default:
                return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }


    /**
     * sourceType 2 marks an AP rule, which allows up to 16 URLs; every other sourceType is a
     * gateway rule allowing up to 10. The chosen type is written onto the VO as a side effect. For
     * example, sourceType 1 with 12 URLs returns URL_NUM_EXCEED.
     */
    private OperationResponse validateUrlFiltering(UrlFilteringVO vo) {
        if (2 == vo.getSourceType()) {
            if (vo.getUrls().size() > 16) {
                return new OperationResponse(ErrorCode.URL_NUM_EXCEED);
            }
            vo.setType(DeviceTypeEnum.AP.getType());
        } else {
            if (vo.getUrls().size() > 10) {
                return new OperationResponse(ErrorCode.URL_NUM_EXCEED);
            }
            vo.setType(DeviceTypeEnum.GATEWAY.getType());
        }
        // This runs after the count check, so a request with too many URLs reports URL_NUM_EXCEED
        // even when its sourceIds are empty.
        if (CollectionUtils.isEmpty(vo.getSourceIds()) || CollectionUtils.isEmpty(vo.getUrls())) {
            return OperationResponse.PARAM_ERROR;
        }
        // Every URL must be at most 128 characters and match URL_PATTERN; the first URL that fails
        // stops the check with INVALID_URL_ITEM.
        for (String url : vo.getUrls()) {
            if (url.length() > 128 || !RegexPatterns.URL_PATTERN.matcher(url).matches()) {
                return new OperationResponse(ErrorCode.INVALID_URL_ITEM);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Rows that toAclVO cannot convert are skipped. The page's data can then be shorter than its
     * size while totalRows still counts them.
     */
    private AclGridVO<AclVO> buildAclGrid(long totalRows, int currentPage, int currentPageSize, List<AclDO> content) {
        AclGridVO<AclVO> aclGridVO = new AclGridVO<>(totalRows, currentPage, currentPageSize);

        if (CollectionUtils.isEmpty(content)) {
            return aclGridVO;
        }
        List<AclVO> aclVOS = new ArrayList<>();
        for (AclDO aclDO : content) {
            AclVO aclVO = toAclVO(aclDO);
            if (aclVO == null) {
                continue;
            }
            aclVOS.add(aclVO);
        }
        aclGridVO.setData(aclVOS);
        return aclGridVO;
    }

    /**
     * Unlike buildAclGrid, no row is filtered out, since the conversion returns null only for a
     * null entity.
     */
    private GridVO<UrlFilteringVO> buildUrlFilteringGrid(long totalRows, int currentPage, int currentPageSize, List<UrlFilteringDO> content) {
        GridVO<UrlFilteringVO> gridVO = new GridVO<>(totalRows, currentPage, currentPageSize);

        if (CollectionUtils.isEmpty(content)) {
            return gridVO;
        }
        List<UrlFilteringVO> aclVOS = new ArrayList<>();
        for (UrlFilteringDO urlFilteringDO : content) {
            aclVOS.add(toUrlFilteringVO(urlFilteringDO));
        }
        gridVO.setData(aclVOS);
        return gridVO;
    }

    /**
     * Only type 1 rules get extra mapping, chosen by bindingType. 0 adds nothing, 1 copies the
     * custom ports, and 2 copies vlanNetworkId into networkId. Any other value is logged and
     * returns null, so buildAclGrid drops the row.
     */
    private AclVO toAclVO(AclDO aclDO) {
        if (aclDO == null) {
            return null;
        }
        AclVO aclVO = new AclVO();
        BeanUtils.copyProperties(aclDO, aclVO);
        if (aclDO.getType().equals(1)) {
            switch (aclDO.getBindingType()) {
                case 0:
                    break;
                case 1:
                    List<AclPortDO> aclPortDOS = aclDO.getCustomAclPorts();
                    List<AclPortVO> aclPortVOS = new ArrayList<>();
                    for (AclPortDO aclPortDO : aclPortDOS) {
                        AclPortVO aclPortVO = new AclPortVO();
                        BeanUtils.copyProperties(aclPortDO, aclPortVO);
                        aclPortVOS.add(aclPortVO);
                    }
                    aclVO.setCustomAclPorts(aclPortVOS);
                    break;
                case 2:
                    aclVO.setNetworkId(aclDO.getVlanNetworkId());
                    break;
                default:
                    LOG.error("Invalid parameter [bindingType],value:{}", aclDO.getBindingType());
                    return null;
            }
            // The ether type is converted only when present, and only for type 1 rules.
            if (aclDO.getEtherType() != null) {
                aclVO.setEtherType(EtherTypeVO.fromDO(aclDO.getEtherType()));
            }
        }
        return aclVO;
    }

    private UrlFilteringVO toUrlFilteringVO(UrlFilteringDO urlFilteringDO) {
        if (urlFilteringDO == null) {
            return null;
        }
        UrlFilteringVO urlFilteringVO = new UrlFilteringVO();
        BeanUtils.copyProperties(urlFilteringDO, urlFilteringVO);
        return urlFilteringVO;
    }

    /**
     * These four setters are the only place where the non-autowired service fields get their
     * values.
     */
    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    public void setUrlFilteringService(UrlFilteringService urlFilteringService) {
        this.urlFilteringService = urlFilteringService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setGatewayCommonService(GatewayCommonService gatewayCommonService) {
        this.gatewayCommonService = gatewayCommonService;
    }
}
