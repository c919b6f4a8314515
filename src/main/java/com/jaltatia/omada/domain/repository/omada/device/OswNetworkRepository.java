/*
 * Spring Data CRUD repository for OswNetworkPO records found by switch MAC, site, VLAN, status or
 * name, with a delete by site and MAC.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OswNetworkRepository extends CrudRepository<OswNetworkPO, String> {
    List<OswNetworkPO> findByMac(String mac);

    List<OswNetworkPO> findBySiteAndVlan(String site, int vlan);

    List<OswNetworkPO> findBySite(String site);

    /**
     * Single-result lookup, so a MAC and VLAN pair that matches more than one record makes it
     * throw.
     */
    OswNetworkPO findByMacAndVlan(String mac, int vlan);

    List<OswNetworkPO> findByMacAndStatus(String switchMac, int status);

    List<OswNetworkPO> findBySiteAndName(String site, String name);

    void deleteBySiteAndMac(String site, String mac);

    /**
     * Checks whether a record is present without loading it, unlike findByMacAndVlan.
     */
    boolean existsByMacAndVlan(String mac, int vlan);
}
