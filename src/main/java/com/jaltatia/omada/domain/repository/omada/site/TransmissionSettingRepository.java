/*
 * Spring Data MongoDB repository holding one transmission setting per site.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TransmissionSettingRepository extends MongoRepository<TransmissionSettingDO, String> {

    void deleteBySite(String site);

    /**
     * Returns null when the site has none and throws when more than one exists.
     */
    TransmissionSettingDO findBySite(String site);
}
