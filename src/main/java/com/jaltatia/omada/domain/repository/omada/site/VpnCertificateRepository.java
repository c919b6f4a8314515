/*
 * Spring Data MongoDB repository for VPN certificates, covering batch lookup by id and removal of
 * expired temporary entries.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VpnCertificateRepository extends MongoRepository<VpnCertificateDO, String> {

    List<VpnCertificateDO> findByIdIn(Collection<String> ids);

    /**
     * Removes every temp certificate whose expireTime is at or before the given value and returns
     * the removed documents.
     */
    List<VpnCertificateDO> removeAllByTempIsTrueAndExpireTimeLessThanEqual(Long expireTime);
}
