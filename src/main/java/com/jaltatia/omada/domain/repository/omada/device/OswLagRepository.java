/*
 * Spring Data CRUD repository for OswLagDO records, queried and deleted per switch and found by
 * LAN profile.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OswLagRepository extends CrudRepository<OswLagDO, String> {

    List<OswLagDO> findBySiteAndSwitchMac(String site, String switchMac);

    void deleteAllBySwitchMac(String switchMac);

    /**
     * The underscore makes the derived query step into the lanProfile property and match its id.
     */
    List<OswLagDO> findByLanProfile_Id(String lanProfileId);

}
