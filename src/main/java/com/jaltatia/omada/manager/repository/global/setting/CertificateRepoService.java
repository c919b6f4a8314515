/*
 * Contract for loading a certificate record by id and saving one, with the outcome reported as an
 * operation response.
 */
package com.jaltatia.omada.manager.repository.global.setting;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;

public interface CertificateRepoService {

    CertificateDO getCertificate(String id);

    OperationResponse saveCertificate(CertificateDO certificate);

}
