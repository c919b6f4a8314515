/*
 * Spring Data CRUD repository for GatewayDO documents with name-derived lookups by MAC, type and
 * site, plus the custom MAC-listing fragment.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GatewayRepository extends GatewayRepositoryCustom, CrudRepository<GatewayDO, String> {

    GatewayDO findByMacAndType(String mac, String type);

    /**
     * Single-result lookup, so it throws if a site holds more than one document of that type.
     */
    GatewayDO findByTypeAndSite(String type, String site);

    GatewayDO findByMacAndTypeAndSite(String mac, String type, String site);

    Boolean existsByTypeAndSite(String type, String site);

    long countByType(String type);

}
