/*
 * Turns requests about a site's LAN networks into calls on the network service and repositories,
 * converting between API value objects and stored domain objects in both directions. Create and
 * update first run validate, then stamp the site and id onto the incoming object, convert it with
 * convertToDO and hand it to the network service, whose response is returned unchanged. Paged
 * reads convert each stored network with convertToVO and add portal, access-control and rate-limit
 * flags looked up in other repositories. Unpaged reads return the plainly converted list under a
 * "data" key. Nested DHCP settings and IPv6 configuration cross between the two forms only when
 * the network's purpose is "interface".
 */
package com.jaltatia.omada.service.api.site.wirednetwork;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.LanNetworkApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.LanNetworkVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.DhcpGuardVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.DhcpSettingsVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.LanNetworkIpv6ConfigVO;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DhcpGuardDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DhcpSettingsDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Dhcpv6PO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.PassthroughPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.SlaacPO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.service.site.wirednetwork.service.LanNetworkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class LanNetworkApiServiceImpl implements LanNetworkApiService {

    /**
     * Records which validation rule rejected a request, and stored networks that produced no value
     * object while a page was built.
     */
    private static final Logger logger = LoggerFactory.getLogger(LanNetworkApiServiceImpl.class);

    /**
     * Queried once per network in buildGrid to find out whether any access-control rule refers to
     * it as a source or a destination.
     */
    @Autowired
    private AclRepository aclRepository;

    /**
     * Queried once per network in buildGrid to find out whether a bandwidth rule lists it as a
     * source.
     */
    @Autowired
    private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;

    /**
     * Read once per page in buildGrid for the site-wide bandwidth control switch.
     */
    @Autowired
    private TransmissionSettingRepository transmissionSettingRepository;

    /**
     * This collaborator and the two below carry no injection annotation and are supplied through
     * the public setters at the end of the class; they must be set before any method that
     * dereferences them is called.
     */
    private LanNetworkService lanNetworkService;

    private LanNetworkRepoService lanNetworkRepoService;

    private PortalSettingRepoService portalSettingRepoService;

    /**
     * A request for page 0 with size 0 takes the unpaged path, so {currentPage: 0,
     * currentPageSize: 0} goes to findAllBySite and skips the flags that buildGrid adds.
     */
    @Override
    public OperationResponse queryPage(String siteKey, QueryDataVO queryDataVO) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if (queryDataVO.getCurrentPage() == 0 && queryDataVO.getCurrentPageSize() == 0) {
            return findAllBySite(siteKey);
        }
        // The page number and size sent back are read from the grid's own query data rather than
        // from the request.
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "lanNetwork");
        Grid<LanNetworkDO> grid = lanNetworkRepoService.getGrid(queryData, siteKey);
        GridVO<LanNetworkVO> vo = buildGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(),
                grid.getQueryData().getCurrentPageSize(), grid.getData(), siteKey);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * A new network is always non-primary, has no client id and has its portal turned off,
     * whatever the body says; a validation error returns before the request object is changed.
     */
    @Override
    public OperationResponse create(LanNetworkVO lanNetworkVO, String siteKey) {
        ErrorCode errorCode = validate(lanNetworkVO);
        if (!ErrorCode.OK.equals(errorCode)) {
            return new OperationResponse(errorCode);
        }
        lanNetworkVO.setSite(siteKey);
        lanNetworkVO.setPrimary(false);
        // Clearing the id keeps any id supplied by the client away from the service.
        lanNetworkVO.setId(null);
        LanNetworkDO lanNetworkDO = convertToDO(lanNetworkVO);
        // This is set on the domain object after conversion, so it overrides any portalEnable
        // value copied from the request.
        lanNetworkDO.setPortalEnable(false);
        return lanNetworkService.createLanNetwork(lanNetworkDO);
    }

    /**
     * The network id from the path overwrites any id in the body, so the path decides which
     * network is updated; unlike create, the primary and portal values in the body are passed
     * through.
     */
    @Override
    public OperationResponse update(@VO LanNetworkVO lanNetworkVO, @PathParam(value = "siteKey") String siteKey,
                                    @PathParam(value = "networkId") String networkId) {
        ErrorCode errorCode = validate(lanNetworkVO);
        if (!ErrorCode.OK.equals(errorCode)) {
            return new OperationResponse(errorCode);
        }
        lanNetworkVO.setSite(siteKey);
        lanNetworkVO.setId(networkId);
        LanNetworkDO lanNetworkDO = convertToDO(lanNetworkVO);
        return lanNetworkService.updateLanNetwork(lanNetworkDO);
    }

    /**
     * Delegates to the service directly, with no validation in this class.
     */
    @Override
    public OperationResponse deleteNetwork(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "networkId") String networkId) {
        return lanNetworkService.removeLanNetwork(siteKey, networkId);
    }

    @Override
    public OperationResponse getWanLanStatus(@PathParam(value = "siteKey") String siteKey) {
        return lanNetworkService.getWanLanStatus(siteKey);
    }


    /**
     * Every network of the site goes only through convertToVO, so the portal, access-control and
     * rate-limit flags that buildGrid computes are not filled in; the list is wrapped in a map
     * under "data".
     */
    @Override
    public OperationResponse listBySite(@PathParam(value = "siteKey") String siteKey) {
        List<LanNetworkDO> lanNetworkDOS = lanNetworkRepoService.listBySite(siteKey);
        List<LanNetworkVO> networkVOList = new ArrayList<LanNetworkVO>();
        // A null entry becomes a null element in the result, because convertToVO returns null for
        // it.
        for (LanNetworkDO networkDO: lanNetworkDOS) {
            networkVOList.add(convertToVO(networkDO));
        }

        Map<String, Object> jsonMap = new HashMap<String, Object>(2);
        jsonMap.put("data", networkVOList);
        return new OperationResponse(ErrorCode.OK, jsonMap);
    }

    /**
     * Wraps the page counters in a GridVO and fills its data with enriched value objects; a null
     * or empty page returns the counters with no data set.
     */
    private GridVO<LanNetworkVO> buildGrid(long totalRows, int currentPage, int pageSize, List<LanNetworkDO> data, String siteKey) {
        GridVO<LanNetworkVO> vo = new GridVO<LanNetworkVO>(totalRows, currentPage, pageSize);
        if (CollectionUtils.isEmpty(data)) {
            return vo;
        }
        List<LanNetworkVO> vos = new ArrayList<LanNetworkVO>();
        // The site's transmission setting is read once before the loop, so every row on the page
        // shares the same bandwidth-control switch.
        TransmissionSettingDO transmissionSetting = transmissionSettingRepository.findBySite(siteKey);
        // A missing setting or a null flag counts as disabled.
        boolean bandwidthEnable = transmissionSetting != null
                && Boolean.TRUE.equals(transmissionSetting.getBandwidthControlEnable());
        for (LanNetworkDO lanNetworkDO : data) {
            // Null rows and rows that fail to convert are skipped, so the data list can hold fewer
            // entries than the page size.
            if (lanNetworkDO == null) {
                continue;
            }
            LanNetworkVO lanNetworkVO = convertToVO(lanNetworkDO);
            if (lanNetworkVO == null) {
                logger.warn("LanNetworkVO converted from lanNetworkDO {} is null", lanNetworkDO.getId());
                continue;
            }
            fillPortal(lanNetworkDO, lanNetworkVO);
            // True if an enabled rule in the network's own site lists it as a source, or if any
            // rule lists it as a destination; the destination check has no site or status
            // condition.
            lanNetworkVO.setAccessControlRule(aclRepository.existsBySiteAndStatusAndSourceIdsContaining(lanNetworkDO.getSite(), true, lanNetworkDO.getId())
                    || aclRepository.existsByDestinationIdsContaining(lanNetworkDO.getId()));
            // Both parts must hold: a bandwidth rule that uses this network as a source still
            // gives false when the site's bandwidthControlEnable is false or missing.
            lanNetworkVO.setRateLimit(bandwidthCtrlRuleRepository.existsBySourceIdsContaining(lanNetworkDO.getId()) && bandwidthEnable);
            vos.add(lanNetworkVO);
        }
        vo.setData(vos);
        return vo;
    }

    /**
     * The portal flag becomes true only when the network names a portal id, that portal is found
     * in the network's site, and its enable value is Boolean TRUE; only then is the portal name
     * copied. A null enable value counts as off.
     */
    private void fillPortal(LanNetworkDO lanNetworkDO, LanNetworkVO lanNetworkVO) {
        if (StringUtil.isEmpty(lanNetworkDO.getPortalId())) {
            lanNetworkVO.setPortal(false);
        } else {
            PortalSettingPO portalPO = portalSettingRepoService.getPortalSetting(lanNetworkDO.getSite(), lanNetworkDO.getPortalId());
            if (portalPO == null) {
                lanNetworkVO.setPortal(false);
            } else {
                if (Boolean.TRUE.equals(portalPO.getEnable())) {
                    lanNetworkVO.setPortal(true);
                    lanNetworkVO.setPortalName(portalPO.getName());
                } else {
                    lanNetworkVO.setPortal(false);
                }
            }
        }
    }

    /**
     * Copies matching top-level properties, then builds the nested guard, and for interface
     * networks the DHCP and IPv6 parts, as separate domain objects, each filled by its own copy.
     */
    private LanNetworkDO convertToDO(LanNetworkVO vo) {
        if (vo == null) {
            return null;
        }
        LanNetworkDO po = new LanNetworkDO();
        DhcpGuardDO dhcpGuardDO = new DhcpGuardDO();

        BeanUtils.copyProperties(vo, po);
        // The guard is copied for every purpose; getDhcpGuard must not be null, because Spring's
        // copyProperties rejects a null source.
        BeanUtils.copyProperties(vo.getDhcpGuard(), dhcpGuardDO);

        // For any purpose other than "interface", DHCP settings and IPv6 config are not set on the
        // domain object here, even when the request carries them.
        if ("interface".equals(vo.getPurpose())) {
            DhcpSettingsDO dhcpSettingsDO = new DhcpSettingsDO();
            BeanUtils.copyProperties(vo.getDhcpSettings(), dhcpSettingsDO);
            po.setDhcpSettings(dhcpSettingsDO);
            if (vo.getLanNetworkIpv6Config() != null) {
                po.setLanNetworkIpv6Config(convertIpv6ConfigToPO(vo.getLanNetworkIpv6Config()));
            }
        }
        po.setDhcpGuard(dhcpGuardDO);
        return po;
    }

    /**
     * Copies the flat IPv6 fields and then, only when enable equals CommonConstants.ENABLED,
     * builds the one sub-configuration chosen by proto.
     */
    private LanNetworkIpv6ConfigPO convertIpv6ConfigToPO(LanNetworkIpv6ConfigVO ipv6ConfigVO) {
        if (ipv6ConfigVO == null) {
            return null;
        }
        LanNetworkIpv6ConfigPO configPO = new LanNetworkIpv6ConfigPO();

        BeanUtils.copyProperties(ipv6ConfigVO, configPO);
        // A disabled config returns with no sub-configuration; for example, proto "slaac" with
        // enable not equal to ENABLED leaves slaac unset.
        if (!CommonConstants.ENABLED.equals(configPO.getEnable())) {
            return configPO;
        }


        //According to proto, we need to set corresponding PO
        switch (configPO.getProto()) {
            // Only the sub-object that matches proto is built, and the other three stay unset;
            // proto must not be null here, because a switch on a null String throws
            // NullPointerException.
            case "dhcpv6":
                Dhcpv6PO dhcpv6PO = new Dhcpv6PO();
                BeanUtils.copyProperties(ipv6ConfigVO.getDhcpv6(), dhcpv6PO);
                configPO.setDhcpv6(dhcpv6PO);
                break;
            case "slaac":
                SlaacPO slaacPO = new SlaacPO();
                BeanUtils.copyProperties(ipv6ConfigVO.getSlaac(), slaacPO);
                configPO.setSlaac(slaacPO);
                break;
            // The "rdnss" case stores its settings in the same SLAAC object type.
            case "rdnss":
                SlaacPO rdnssPO = new SlaacPO();
                BeanUtils.copyProperties(ipv6ConfigVO.getRdnss(), rdnssPO);
                configPO.setRdnss(rdnssPO);
                break;
            case "passthrough":
                PassthroughPO passthroughPO = new PassthroughPO();
                BeanUtils.copyProperties(ipv6ConfigVO.getPassthrough(), passthroughPO);
                configPO.setPassthrough(passthroughPO);
                break;
            // An unrecognised proto returns the config with only its flat fields, the same result
            // the break paths reach.
            default:
                return configPO;
        }
        return configPO;
    }

    /**
     * Mirrors convertToDO with the same guard copy and the same purpose gate, but the IPv6 config
     * is translated by LanNetworkIpv6ConfigVO.convertPO2VO instead of a local switch; getDhcpGuard
     * must not be null.
     */
    private LanNetworkVO convertToVO(LanNetworkDO po) {
        if (po == null) {
            return null;
        }

        LanNetworkVO vo = new LanNetworkVO();
        DhcpGuardVO dhcpGuardVO = new DhcpGuardVO();
        BeanUtils.copyProperties(po, vo);
        BeanUtils.copyProperties(po.getDhcpGuard(), dhcpGuardVO);
        if ("interface".equals(po.getPurpose())) {
            DhcpSettingsVO dhcpSettingsVO = new DhcpSettingsVO();
            BeanUtils.copyProperties(po.getDhcpSettings(), dhcpSettingsVO);
            vo.setDhcpSettings(dhcpSettingsVO);
            if (po.getLanNetworkIpv6Config() != null) {
                vo.setLanNetworkIpv6Config(LanNetworkIpv6ConfigVO.convertPO2VO(po.getLanNetworkIpv6Config()));
            }
        }
        vo.setDhcpGuard(dhcpGuardVO);
        return vo;
    }

    /**
     * Gives the same result as listBySite, with the result list presized to the number of stored
     * networks.
     */
    private OperationResponse findAllBySite(String siteKey) {
        List<LanNetworkDO> lanNetworkDOS = lanNetworkRepoService.listBySite(siteKey);
        List<LanNetworkVO> networkVOList = new ArrayList<>(lanNetworkDOS.size());
        for (LanNetworkDO networkDO : lanNetworkDOS) {
            networkVOList.add(convertToVO(networkDO));
        }
        Map<String, Object> jsonMap = new HashMap<>(2);
        jsonMap.put("data", networkVOList);
        return new OperationResponse(ErrorCode.OK, jsonMap);
    }

    /**
     * Checks only rules that the request can answer on its own, and the first rule that fails
     * decides the error code. Networks whose purpose is not "interface" pass unchecked.
     */
    private ErrorCode validate(LanNetworkVO lanNetworkVO) {
        if (null == lanNetworkVO) {
            logger.warn("Invalid request parameter.");
            return ErrorCode.INVALID_REQUEST_PARAMS;
        }

        if ("interface".equals(lanNetworkVO.getPurpose())) {
            if (CollectionUtils.isEmpty(lanNetworkVO.getInterfaceIds()) && !Boolean.TRUE.equals(lanNetworkVO.getAllLan())) {
                logger.warn("Invalid request parameter LAN interfaces.");
                return ErrorCode.INVALID_LAN_INTERFACES;
            }
            // Trimmed so that spaces around the subnet text do not reach the range checks;
            // interface networks must therefore carry a gateway subnet.
            String gatewaySubnet = lanNetworkVO.getGatewaySubnet().trim();
            // getEnable is unboxed here, so an interface network must carry DHCP settings with a
            // non-null enable flag.
            if (lanNetworkVO.getDhcpSettings().getEnable()) {
                // A null gateway skips this check, so only a gateway that is given must fall in
                // the subnet; the gateway is tested before the range, so when both are outside,
                // INVALID_DHCP_GATEWAY_IP is returned.
                if (lanNetworkVO.getDhcpSettings().getGateway() != null && !IpAddressUtil.inCidrRange(lanNetworkVO.getDhcpSettings().getGateway(), gatewaySubnet)) {
                    logger.warn("Invalid request parameter DHCP Gateway IP.");
                    return ErrorCode.INVALID_DHCP_GATEWAY_IP;
                }
                if (!IpAddressUtil.inCidrRange(lanNetworkVO.getDhcpSettings().getIpaddrStart(), gatewaySubnet)
                        || !IpAddressUtil.inCidrRange(lanNetworkVO.getDhcpSettings().getIpaddrEnd(), gatewaySubnet)) {
                    logger.warn("Invalid request parameter DHCP Range.");
                    return ErrorCode.INVALID_DHCP_RANGE;
                }
            }
        }
        return ErrorCode.OK;
    }

    public void setLanNetworkService(LanNetworkService lanNetworkService) {
        this.lanNetworkService = lanNetworkService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }
}
