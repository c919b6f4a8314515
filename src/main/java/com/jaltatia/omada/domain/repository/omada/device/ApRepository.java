/*
 * Spring Data repository for ApDO documents that combines CRUD, paging and sorting with the
 * ApRepositoryCustom fragment; each method declared here is a query that Spring Data derives from
 * its name.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.ApDO;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ApRepository extends ApRepositoryCustom, CrudRepository<ApDO, String>, PagingAndSortingRepository<ApDO, String> {

    /**
     * Single-result finder: it returns null when nothing matches and throws if more than one
     * document matches.
     */
    ApDO findByMac(String mac);
    ApDO findByMacAndType(String mac, String type);

    List<ApDO> findByType(String type);
    List<ApDO> findByModel(String model);

    List<ApDO> findBySiteAndType(String site, String type);

    List<ApDO> findByWlanId(String wlanId);
    List<ApDO> findBySiteAndWlanId(String site, String wlanId);

    long countByType(String type);
    /**
     * Derived query parameters bind by position, so the ledStatus argument is matched against the
     * ledSetting property.
     */
    List<ApDO> findBySiteAndTypeAndLedSetting(String site, String type, int ledStatus);
    Boolean existsBySiteAndType(String site, String type);
    long countBySiteAndType(String site, String type);


}
