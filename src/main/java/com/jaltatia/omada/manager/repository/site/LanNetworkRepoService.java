/*
 * Contract for persisting a site's LAN networks and querying them by VLAN, id, purpose, primary
 * flag and interface ids. It also holds the checks callers run before saving an edited network:
 * VLAN and name clashes, and IPv6 prefix, port, prefix-id/port and DHCPv6 range conflicts. The
 * implementation below treats networks with purpose "interface" as interfaces and "vlan" as VLANs.
 */
package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;

import java.util.List;

public interface LanNetworkRepoService {
    LanNetworkDO saveLanNetwork(LanNetworkDO lndo);

    LanNetworkDO getByVlan(String siteId, Integer vlan);

    Grid<LanNetworkDO> getGrid(QueryData queryData, String siteId);

    LanNetworkDO getById(String id);

    /**
     * Both taken-checks compare against other networks of the site, skipping the one whose id
     * matches lndo, so an unchanged edit does not clash with itself.
     */
    Boolean isVlanTaken(String siteId, LanNetworkDO lndo);

    Boolean isNameTaken(String siteId, LanNetworkDO lndo);

    /**
     * excludeId names the network under edit; only the enabled IPv6 configs of the other interface
     * networks are compared.
     */
    Boolean isIpv6PrefixInUse(String siteId, String excludeId, String prefix);

    Boolean isIpv6PortUsed(String siteId, String excludeId, Integer portId);

    Boolean isIpv6PreIdPortUsed(String siteId, String excludeId, Integer portId, Integer preId);

    Boolean isDhcpv6RangeOverlapping(String siteId, String excludeId, String rangeStart, String rangeEnd);

    List<LanNetworkDO> listInterfacesByPortId(String siteId, Integer portId);

    List<LanNetworkDO> listByIds(List<String> ids);

    List<LanNetworkDO> listBySite(String siteId);

    LanNetworkDO getPrimaryBySite(String siteId, Boolean isPrimary);

    void deleteById(String id);

    void deleteBySite(String siteId);

    List<LanNetworkDO> listInterfaces(String siteId);

    List<LanNetworkDO> listInterfacesExcept(String siteId, String excludeId);

    List<LanNetworkDO> listInterfacesByIds(String siteId, List<Integer> interfaceIds);

    List<LanNetworkDO> listBySiteAndInterfaceIds(String siteId, List<Integer> ids);

    Iterable<LanNetworkDO> saveAllLanNetworks(List<LanNetworkDO> lanNetworkDOs);

    List<LanNetworkDO> listVlans(String siteId);

    String getPortalId(String siteId, Integer vlan);

    void resetIpv6Config(String siteId);
}
