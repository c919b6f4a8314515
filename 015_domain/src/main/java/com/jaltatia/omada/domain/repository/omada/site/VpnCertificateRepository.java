package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VpnCertificateRepository extends MongoRepository<VpnCertificateDO, String> {
}
