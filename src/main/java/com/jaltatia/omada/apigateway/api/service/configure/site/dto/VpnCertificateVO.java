/*
 * Turns a stored VPN configuration file record into a response that carries only its id and file
 * name.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An uploaded VPN configuration file, referred to by its id.
 */
@Getter
@Setter
@ToString
public class VpnCertificateVO {
    private String id;

    private String fileName;

    /**
     * Returns null for a null DO.
     */
    public static VpnCertificateVO fromDO(VpnCertificateDO vpnCertificate) {
        if (vpnCertificate == null) {
            return null;
        }
        // Only id and fileName are copied, so no other DO data is exposed through this bean.
        VpnCertificateVO vo = new VpnCertificateVO();
        vo.setId(vpnCertificate.getId());
        vo.setFileName(vpnCertificate.getFileName());
        return vo;
    }
}
