/*
 * Spring Data CRUD repository for OswPortDO records combined with a custom grid fragment, with
 * lookups by switch MAC and port, by a set of ports, or by LAN profile.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;

import java.util.List;
import java.util.Set;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OswPortRepository extends OswPortRepositoryCustom, CrudRepository<OswPortDO, String> {
    OswPortDO findBySwitchMacAndPort(String switchMac, int port);
    List<OswPortDO> findByLanProfile_Id(String lanProfileId);
    void deleteAllBySwitchMac(String switchMac);
    /**
     * Returns only the listed ports of one switch, and a port with no record is simply absent from
     * the result.
     */
    List<OswPortDO> findBySwitchMacAndPortIn(String switchMac, Set<Integer> ports);

}
