/*
 * Spring Data repository for hotspot operators keyed by String id, adding name-derived lookups to
 * CRUD and, through HotspotOperatorRepositoryCustom, filtered and grid queries.
 */
package com.jaltatia.omada.domain.repository.omada.user;

import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HotspotOperatorRepository extends HotspotOperatorRepositoryCustom, CrudRepository<HotspotOperatorDO, String> {

    /**
     * Single result: Spring Data returns null when no operator has this name and fails when
     * several match.
     */
    HotspotOperatorDO findByName(String name);

    boolean existsByName(String name);
    
    List<HotspotOperatorDO> findBySiteKeysContains(String name);

}
