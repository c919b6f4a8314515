/*
 * Thin wrapper over the certificate repository. It reads a record by id, giving null when none
 * exists, and saves a record after a null check.
 */
package com.jaltatia.omada.manager.repository.global.setting.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.CertificateRepository;
import com.jaltatia.omada.manager.repository.global.setting.CertificateRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CertificateRepoServiceImpl implements CertificateRepoService {

    private static final Logger log = LoggerFactory.getLogger(CertificateRepoServiceImpl.class);

    @Autowired
    private CertificateRepository certificateRepository;

    @Override
    public CertificateDO getCertificate(String id) {
        return certificateRepository.findById(id).orElse(null);
    }

    @Override
    public OperationResponse saveCertificate(CertificateDO certificate) {
        // A null certificate is rejected with PARAM_ERROR before any repository call, so nothing
        // is written.
        if (certificate == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // The entity returned by the repository is discarded, and callers only learn SUCCESS.
        certificateRepository.save(certificate);
        return OperationResponse.SUCCESS;
    }
}
