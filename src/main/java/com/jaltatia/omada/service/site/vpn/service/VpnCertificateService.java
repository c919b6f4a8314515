package com.jaltatia.omada.service.site.vpn.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;

import org.springframework.web.multipart.MultipartFile;

/**
 * Stores uploaded VPN certificate files, fetches a VPN's certificate from the site gateway, and
 * purges expired temporary certificates.
 */
public interface VpnCertificateService
{

    /**
     * 保存证书
     *
     * @param multipartFile 证书文件
     * @return 证书存储信息
     */
    VpnCertificateDO saveCertificate(final MultipartFile multipartFile);


    /**
     * 下载证书
     *
     * @param siteId 站点ID
     * @param vpnId Vpn ID
     * @return 证书内容
     */
    OperationResponse fetchCertificate(final String siteId, final Integer vpnId);


    /**
     * 清理过期的临时证书
     */
    void cleanExpiredCertificates();
}
