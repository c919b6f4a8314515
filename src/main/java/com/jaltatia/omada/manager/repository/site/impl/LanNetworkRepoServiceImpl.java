/*
 * Implements LAN network storage over LanNetworkRepository, mostly by direct delegation. The IPv6
 * checks load the site's interface networks except the one being edited and skip any network
 * without an enabled IPv6 config. They then compare the field that matters for each proto: slaac,
 * rdnss, passthrough or dhcpv6. resetIpv6Config replaces the IPv6 config of every network in the
 * site with a disabled one and saves each network separately.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.util.Ipv6Utils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LanNetworkRepoServiceImpl implements LanNetworkRepoService {
    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Override
    public LanNetworkDO saveLanNetwork(LanNetworkDO lndo) {
        // A null network is not passed to the repository; the method returns null instead.
        if (lndo == null) {
            return null;
        }
        return lanNetworkRepository.save(lndo);
    }

    @Override
    public LanNetworkDO getByVlan(String siteId, Integer vlan) {
        return lanNetworkRepository.findBySiteAndVlan(siteId, vlan);
    }

    @Override
    public Grid<LanNetworkDO> getGrid(QueryData queryData, String siteId) {
        // With no requested sort, results are ordered by name ascending; otherwise
        // addComplianceSort("name") is applied on top of the caller's sort list.
        if (CollectionUtils.isEmpty(queryData.getSortList()))
            queryData.addQuerySort(new QuerySort("name", SortDirection.ASC));
        else
            queryData.addComplianceSort("name");
        // Uses the raw Grid type; initSiteFilter limits the page to siteId before the repository
        // runs the query.
        Grid grid = new Grid(queryData);
        grid.initSiteFilter(siteId);
        return lanNetworkRepository.getGrid(grid);
    }

    @Override
    public LanNetworkDO getById(String id) {
        // A missing id yields null rather than an empty Optional.
        return lanNetworkRepository.findById(id).orElse(null);
    }

    @Override
    public Boolean isVlanTaken(String siteId, LanNetworkDO lndo) {
        // True if another network in the site has the same VLAN; excluding lndo's own id lets an
        // edit keep its VLAN.
        return lanNetworkRepository.existsBySiteAndVlanAndIdNot(siteId, lndo.getVlan(), lndo.getId());
    }

    @Override
    public Boolean isNameTaken(String siteId, LanNetworkDO lndo) {
        // Same rule as isVlanTaken, keyed on the name.
        return lanNetworkRepository.existsBySiteAndNameAndIdNot(siteId, lndo.getName(), lndo.getId());
    }

    @Override
    public Boolean isIpv6PrefixInUse(String siteId, String excludeId, String prefix) {
        // Only interface networks other than excludeId count. Example: while editing network A
        // with prefix P, network B with an enabled slaac config whose prefix matches P returns
        // true, and network C with IPv6 disabled is skipped. dhcpv6 and passthrough networks never
        // match here, because only slaac and rdnss prefixes are compared.
        List<LanNetworkDO> list = lanNetworkRepository.findBySiteAndPurposeAndIdNot(siteId, "interface", excludeId);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (LanNetworkDO lndo : list) {
            LanNetworkIpv6ConfigPO lanNetworkIpv6Config = lndo.getLanNetworkIpv6Config();
            if (lanNetworkIpv6Config != null && EnableFlag.ENABLE.equals(lanNetworkIpv6Config.getEnable())) {
                if ("slaac".equals(lanNetworkIpv6Config.getProto()) &&
                        Ipv6Utils.isPrefixMatch(prefix, lanNetworkIpv6Config.getSlaac().getPrefix())) {
                    return true;
                }
                if ("rdnss".equals(lanNetworkIpv6Config.getProto()) &&
                        Ipv6Utils.isPrefixMatch(prefix, lanNetworkIpv6Config.getRdnss().getPrefix())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Boolean isIpv6PortUsed(String siteId, String excludeId, Integer portId) {
        List<LanNetworkDO> list = lanNetworkRepository.findBySiteAndPurposeAndIdNot(siteId, "interface", excludeId);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (LanNetworkDO lndo : list) {
            LanNetworkIpv6ConfigPO lanNetworkIpv6Config = lndo.getLanNetworkIpv6Config();
            if (lanNetworkIpv6Config != null && EnableFlag.ENABLE.equals(lanNetworkIpv6Config.getEnable())) {
                Integer protoPortId = null;
                // proto must be non-null, since switching on a null String throws
                // NullPointerException. Protos other than slaac, rdnss and passthrough, such as
                // dhcpv6, leave protoPortId null. portId.equals(null) is false, so those networks
                // never count as using the port.
                switch (lanNetworkIpv6Config.getProto()) {
                    case "slaac":
                        protoPortId = lanNetworkIpv6Config.getSlaac().getPortId();
                        break;
                    case "rdnss":
                        protoPortId = lanNetworkIpv6Config.getRdnss().getPortId();
                        break;
                    case "passthrough":
                        protoPortId = lanNetworkIpv6Config.getPassthrough().getPortId();
                        break;
                    default:
                        break;
                }
                if (portId.equals(protoPortId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Boolean isIpv6PreIdPortUsed(String siteId, String excludeId, Integer portId, Integer preId) {
        List<LanNetworkDO> list = lanNetworkRepository.findBySiteAndPurposeAndIdNot(siteId, "interface", excludeId);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (LanNetworkDO lndo : list) {
            LanNetworkIpv6ConfigPO lanNetworkIpv6Config = lndo.getLanNetworkIpv6Config();
            if (lanNetworkIpv6Config != null && EnableFlag.ENABLE.equals(lanNetworkIpv6Config.getEnable())) {
                // Uses the config's own per-proto getters instead of a switch. A match needs both
                // ids non-null and equal to the arguments; for example, preId 2 with portId 1
                // matches only a network whose egress pair is (2, 1).
                Integer egressPrefixID = lanNetworkIpv6Config.getPreIdByProto();
                Integer egressPortID = lanNetworkIpv6Config.getPortIdByProto();
                if (egressPrefixID != null &&
                        egressPrefixID.equals(preId) &&
                        egressPortID != null &&
                        egressPortID.equals(portId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Boolean isDhcpv6RangeOverlapping(String siteId, String excludeId, String rangeStart, String rangeEnd) {
        List<LanNetworkDO> list = lanNetworkRepository.findBySiteAndPurposeAndIdNot(siteId, "interface", excludeId);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (LanNetworkDO lndo : list) {
            LanNetworkIpv6ConfigPO lanNetworkIpv6Config = lndo.getLanNetworkIpv6Config();
            if (lanNetworkIpv6Config != null && EnableFlag.ENABLE.equals(lanNetworkIpv6Config.getEnable())) {
                // Only dhcpv6 networks are compared. Their start and end addresses go, together
                // with the candidate range, to Ipv6Utils.isRangeOverlapping.
                if ("dhcpv6".equals(lanNetworkIpv6Config.getProto()) &&
                        Ipv6Utils.isRangeOverlapping(rangeStart, rangeEnd, lanNetworkIpv6Config.getDhcpv6().getIpaddrStart(), lanNetworkIpv6Config.getDhcpv6().getIpaddrEnd())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<LanNetworkDO> listInterfacesByPortId(String siteId, Integer portId) {
        // Unlike the checks above, this includes every interface network of the site with no
        // exclusion; addIfPortMatches does the per-network port match.
        List<LanNetworkDO> list = lanNetworkRepository.findBySiteAndPurpose(siteId, "interface");
        if (CollectionUtils.isEmpty(list)) {
            // Collections.EMPTY_LIST is raw and immutable, while the non-empty path returns a
            // mutable ArrayList, which may also come back empty.
            return Collections.EMPTY_LIST;
        }
        List<LanNetworkDO> lanNetworkByPort = new ArrayList<>();
        for (LanNetworkDO lndo : list) {
            addIfPortMatches(lndo, portId, lanNetworkByPort);
        }
        return lanNetworkByPort;
    }

    @Override
    public List<LanNetworkDO> listByIds(List<String> ids) {
        return lanNetworkRepository.findByIdIn(ids);
    }

    @Override
    public List<LanNetworkDO> listBySite(String siteId) {
        return lanNetworkRepository.findBySite(siteId);
    }

    @Override
    public LanNetworkDO getPrimaryBySite(String siteId, Boolean isPrimary) {
        // isPrimary is passed through unchanged, so the lookup can target either value of the
        // primary flag and returns a single network.
        return lanNetworkRepository.findBySiteAndPrimary(siteId, isPrimary);
    }

    @Override
    public void deleteById(String id) {
        lanNetworkRepository.deleteById(id);
    }

    @Override
    public void deleteBySite(String siteId) {
        lanNetworkRepository.deleteBySite(siteId);
    }

    @Override
    public List<LanNetworkDO> listInterfaces(String siteId) {
        return lanNetworkRepository.findBySiteAndPurpose(siteId, "interface");
    }

    @Override
    public List<LanNetworkDO> listInterfacesExcept(String siteId, String excludeId) {
        return lanNetworkRepository.findBySiteAndPurposeAndIdNot(siteId, "interface", excludeId);
    }

    @Override
    public List<LanNetworkDO> listInterfacesByIds(String siteId, List<Integer> interfaceIds) {
        // Same filter as listBySiteAndInterfaceIds, but restricted to purpose "interface".
        return lanNetworkRepository.findBySiteAndPurposeAndInterfaceIdsIsIn(siteId, "interface", interfaceIds);
    }

    @Override
    public List<LanNetworkDO> listBySiteAndInterfaceIds(String siteId, List<Integer> ids) {
        return lanNetworkRepository.findBySiteAndInterfaceIdsIsIn(siteId, ids);
    }

    @Override
    public Iterable<LanNetworkDO> saveAllLanNetworks(List<LanNetworkDO> lanNetworkDOs) {
        return lanNetworkRepository.saveAll(lanNetworkDOs);
    }

    @Override
    public List<LanNetworkDO> listVlans(String siteId) {
        return lanNetworkRepository.findBySiteAndPurpose(siteId, "vlan");
    }

    @Override
    public String getPortalId(String siteId, Integer vlan) {
        // Null is returned for an empty site id, a null VLAN, or a VLAN with no network in the
        // site, so callers must handle null.
        if (StringUtil.isEmpty(siteId) || vlan == null) {
            return null;
        }
        LanNetworkDO lndo = lanNetworkRepository.findBySiteAndVlan(siteId, vlan);
        if (lndo == null) {
            return null;
        }
        return lndo.getPortalId();
    }

    @Override
    public void resetIpv6Config(String siteId) {
        // Every network of the site is reset, not only interfaces. Each gets a new
        // LanNetworkIpv6ConfigPO on which only enable is set to DISABLE, and this replaces the
        // previous config together with its proto settings.
        List<LanNetworkDO> lanNetworkDOS = lanNetworkRepository.findBySite(siteId);
        if (CollectionUtils.isEmpty(lanNetworkDOS)) {
            return;
        }
        for (LanNetworkDO lndo : lanNetworkDOS) {
            LanNetworkIpv6ConfigPO lanNetworkIpv6ConfigPO = new LanNetworkIpv6ConfigPO();
            lanNetworkIpv6ConfigPO.setEnable(EnableFlag.DISABLE);
            lndo.setLanNetworkIpv6Config(lanNetworkIpv6ConfigPO);
            // Networks are saved one at a time, so a failure partway leaves the earlier networks
            // already reset.
            lanNetworkRepository.save(lndo);
        }
    }

    /**
     * Adds lndo to lanNetworkByPort when its IPv6 config is enabled and the port of its proto's
     * sub-config equals portId. Proto handling is the same as in isIpv6PortUsed, and other protos
     * are ignored.
     */
    private void addIfPortMatches(LanNetworkDO lndo, Integer portId, List<LanNetworkDO> lanNetworkByPort) {
        LanNetworkIpv6ConfigPO lanNetworkIpv6Config = lndo.getLanNetworkIpv6Config();
        if (lanNetworkIpv6Config == null || !EnableFlag.ENABLE.equals(lanNetworkIpv6Config.getEnable())) {
            return;
        }
        switch (lanNetworkIpv6Config.getProto()) {
            case "slaac":
                if (portId.equals(lanNetworkIpv6Config.getSlaac().getPortId())) {
                    lanNetworkByPort.add(lndo);
                }
                break;
            case "rdnss":
                if (portId.equals(lanNetworkIpv6Config.getRdnss().getPortId())) {
                    lanNetworkByPort.add(lndo);
                }
                break;
            case "passthrough":
                if (portId.equals(lanNetworkIpv6Config.getPassthrough().getPortId())) {
                    lanNetworkByPort.add(lndo);
                }
                break;
            default:
                break;
        }
    }
}
