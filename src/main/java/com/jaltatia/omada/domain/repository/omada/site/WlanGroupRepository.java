/*
 * Spring Data MongoDB derived queries over WLAN groups, addressed by site together with a wlanId,
 * name or primary flag.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WlanGroupRepository extends MongoRepository<WlanGroupDO, String> {

    void deleteBySite(String site);

    void deleteBySiteAndWlanId(String site, String wlanId);

    boolean existsBySiteAndWlanId(String site, String wlanId);

    List<WlanGroupDO> findBySite(String site);

    WlanGroupDO findBySiteAndName(String site, String name);

    /**
     * Single result: returns null when the site has no group with the flag and throws when several
     * have it.
     */
    WlanGroupDO findBySiteAndPrimary(String site, Boolean primary);

    WlanGroupDO findBySiteAndWlanId(String site, String wlanId);

    List<WlanGroupDO> findBySiteOrderByNameAsc(String site);

    /**
     * Not filtered by site; throws when several groups share the wlanId.
     */
    WlanGroupDO findByWlanId(String wlanId);
}
