/*
 * Spring Data MongoDB repository for VPN entries; its custom interface comes from the setting
 * package. Most lookups filter by site, and two methods match on remoteSite instead.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.VpnRepositoryCustom;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VpnRepository extends VpnRepositoryCustom, MongoRepository<VpnDO, String> {

    /**
     * Matches on the remoteSite field, not site, so it removes entries that other sites hold.
     */
    void deleteByRemoteSite(String remoteSite);

    void deleteBySite(String site);

    List<VpnDO> findByRemoteSite(String remoteSite);

    List<VpnDO> findBySite(String site);

    /**
     * clientVpnType1 must equal the value, while clientVpnType2 may be any value in the
     * collection.
     */
    List<VpnDO> findBySiteAndClientVpnType1AndClientVpnType2In(String site, Integer clientVpnType1, Collection<Integer> clientVpnType2s);

    List<VpnDO> findBySiteAndClientVpnType2In(String site, Collection<Integer> clientVpnType2s);

    VpnDO findBySiteAndEntryId(String site, Integer entryId);

    VpnDO findBySiteAndId(String site, String id);

    List<VpnDO> findBySiteAndIdIn(String site, Collection<String> ids);

    VpnDO findBySiteAndName(String site, String name);
}
